/*
 * Dialog button listener that cancels its dialog whichever button was pressed.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class ErrorOkListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
