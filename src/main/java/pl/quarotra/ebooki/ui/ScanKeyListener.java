/*
 * Key handler for the scan progress dialog that consumes only the first search key press, so it
 * has no effect there; other keys pass through.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ScanKeyListener implements android.content.DialogInterface.OnKeyListener {

	final BookScanTask scanTask;

	ScanKeyListener(BookScanTask scanTask) {
		this.scanTask = scanTask;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consume = keyCode == KeyEvent.KEYCODE_SEARCH
				&& event.getRepeatCount() == 0;
		return consume;
	}
}
