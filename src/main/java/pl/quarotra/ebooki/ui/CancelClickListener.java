/*
 * Dialog button handler that cancels its dialog, whatever button was pressed.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}
}
