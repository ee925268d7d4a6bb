/*
 * Handles the confirm button of the device registration prompt. It shows a progress dialog that
 * can't be closed and runs RegisterReaderRunnable on a separate named thread. The thread gets the
 * dialog and an error handler bound to the same context.
 */
package pl.quarotra.ebooki.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import pl.quarotra.ebooki.R;

/**
 * Listener sluzacy zarejestrowaniu urzadzenia
 *
 */
class RegisterDeviceListener implements DialogInterface.OnClickListener {
	
	private final Context context;
	
	/**
	 * Zapamietanie obiektu activity
	 */
	RegisterDeviceListener(Context context){
		this.context=context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//okno postepu rejestracji, bez mozliwosci anulowania
		final ProgressDialog d = ProgressDialog.show(context, "", context.getString(R.string.regdevice), true);
		d.setOnKeyListener(new SearchKeyListener());
		// Neither the back key nor the search key (via SearchKeyListener) can close this dialog.
		// It is handed to the worker runnable.
		d.setCancelable(false);
		// The handler is created on the calling thread, so error messages sent from the worker are
		// shown on that thread.
		Handler mErrorHandler=new SyncErrorHandler(context);
		Thread t=new Thread(new RegisterReaderRunnable(this, mErrorHandler, d));
		t.setName("rejestracja urzadzenia");
		t.start();
		
	}
	
}
