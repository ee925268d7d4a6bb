/*
 * On any non-zero message, looks up the cached BookDocument for the path fixed at construction and
 * inserts it at the top of the documents list through the adapter; message 0 and a cache miss
 * change nothing.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import pl.quarotra.ebooki.core.BookDocument;

class ReceiverHandler extends Handler {
	final Documents$DownloadServiceReceiver receiver;
	private final String path;
	ReceiverHandler(Documents$DownloadServiceReceiver receiver, String path) {
		this.receiver = receiver;
		this.path = path;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			BookDocument doc = BookDocument.getCached(new File(path));
			if (doc != null) {
				receiver.documents.adapter.insert(doc, 0);
			}
		}

	}
}
