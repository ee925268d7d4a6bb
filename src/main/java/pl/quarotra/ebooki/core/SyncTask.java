/*
 * Background runnable that checks the local books against SyncBook2's missing list and sends the
 * outcome to one of four handlers. The cause of a SyncException picks the route: not registered,
 * wrong user, or any other error. The progress dialog is always cancelled before any handler is
 * told.
 */
package pl.quarotra.ebooki.core;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.util.List;

class SyncTask implements Runnable {
	final SyncBook2 owner;

	private final ProgressDialog progressDialog;
	private final Handler wrongUserHandler;
	private final Handler notRegisteredHandler;
	private final Handler errorHandler;
	private final Handler resultHandler;
	
	SyncTask(SyncBook2 object, ProgressDialog dialog, Handler wrongUser, Handler notRegistered, Handler error, Handler result) {
		owner = object;
		progressDialog = dialog;
		wrongUserHandler = wrongUser;
		notRegisteredHandler = notRegistered;
		errorHandler = error;
		resultHandler = result;
	}
	
	@Override
	public void run() {
		List missingBooks = null;
		String notRegisteredMessage = null;
		String errorMessage = null;
		String wrongUserMessage = null;

		try {
			missingBooks = SyncBook2.getMissingBooks(SyncBook2.loadLocalBooks());
		} catch (SyncBook2.SyncException e) {
			if (e.getCause() instanceof SOAP.SoapNotRegisterReaderException) {
				notRegisteredMessage = e.getMessage();
			}else if (e.getCause() instanceof SOAP.SoapWrongUserException) {
				wrongUserMessage = e.getMessage();
			}
			else
				errorMessage = e.getMessage();
			
		}

		progressDialog.cancel();
		// A wrong-user failure sends only what=1 and skips every other handler. A not-registered
		// failure posts its message and then, because errorMessage is null, also posts a null list
		// to resultHandler, which SyncResultHandler ignores.
		if (wrongUserMessage != null)
			wrongUserHandler.sendEmptyMessage(1);
		else
		{
		if (notRegisteredMessage != null)
		{
			Message msgw = new Message();
			msgw.obj = notRegisteredMessage;
			notRegisteredHandler.sendMessage(msgw);
		}
		if (errorMessage != null) {
			Message msg3 = new Message();
			msg3.obj = errorMessage;
			errorHandler.sendMessage(msg3);
		} else {
			Message msg2 = new Message();
			msg2.obj = missingBooks;
			resultHandler.sendMessage(msg2);
		}
		}
	}
}
