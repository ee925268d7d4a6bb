/*
 * Dialog button listener that cancels its dialog, whichever button fired it.
 */
package pl.quarotra.ebooki.core;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
