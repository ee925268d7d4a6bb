/*
 * Dialog button handler that cancels its dialog, so any cancel listener on that dialog runs as
 * well as the dismissal.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class ActivityCancelListener implements android.content.DialogInterface.OnClickListener { 
	final AbstractBookListActivity activity; 
	ActivityCancelListener(AbstractBookListActivity activity) {
		this.activity = activity;
		}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
