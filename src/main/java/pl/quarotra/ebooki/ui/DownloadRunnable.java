/*
 * Handles the result of a bookstore download. It acts only when the intent reports success and
 * carries a path that the app's book file filter accepts. It skips a file that is already listed;
 * otherwise it loads the document and, if loading worked, sends message 1 to the handler, which
 * adds it to the list.
 */
package pl.quarotra.ebooki.ui;

import android.content.Intent;
import android.os.Handler;

import java.io.File;

import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDocument;

class DownloadRunnable implements Runnable {
	final Documents$DownloadServiceReceiver receiver;
	private final Intent intent;
	private final Handler handler;
	DownloadRunnable(Documents$DownloadServiceReceiver receiver, Intent intent, Handler h) {
		this.receiver = receiver;
		this.intent = intent;
		this.handler = h;
	}
	@Override
	public void run() {
		String path = intent.getStringExtra("pl.quarotra.ebooki.bookstore.FILE_PATH");
		boolean downloadOK = intent.getBooleanExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", false);
		if (downloadOK && path != null) {
			File f = new File(path);
			if (AppConfig.getBookFileFilter().accept(f)) {
				/* First, verify there is still no such document */
				for (int i=0; i<receiver.documents.documentList.size(); i++) {
					if (f.equals(receiver.documents.documentList.get(i).getFile())) {
						return;
					}
				}
				/* Now add the document at top of the list */
				BookDocument doc = BookDocument.loadDocument(receiver.documents.getApplicationContext(), new File(path));
				if (doc != null) {
					// Only the code 1 is sent, not the document; the receiving handler has to look
					// it up itself, as ReceiverHandler does through BookDocument.getCached.
					handler.sendEmptyMessage(1);
				}
			}
		}
	}
}
