/*
 * Reacts to download-finished broadcasts for its Archives owner. When a download succeeds and its
 * file passes the license file filter, the book is reloaded from disk and inserted at the top of
 * the owner's adapter, replacing any entry for the same file.
 */
package pl.quarotra.ebooki.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;

public class Archives$DownloadServiceReceiver extends BroadcastReceiver {
	final Archives owner;
	public Archives$DownloadServiceReceiver(Archives book) {
		owner = book;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String filePath = intent.getStringExtra("pl.quarotra.ebooki.bookstore.FILE_PATH");
		boolean downloadOk = intent.getBooleanExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", false);
		if (!downloadOk || filePath == null) {
			return;
		}
		final File file = new File(filePath);
		if (AppConfig.getLicenseFileFilter().accept(file))
		{
			boolean remove = false;
			// remove the file if it is already listed
			for (int i = 0; i < owner.books.size(); i++) {
				if (file.equals(((BookDocument) owner.books.get(i)).getFile())) {
					owner.adapter.remove((BookDocument) owner.books.get(i));
					remove = true;
					break;
				}
			}

			// A file not yet listed is added only when the book database has it archived;
			// otherwise nothing changes.
			if (remove == false && !BookDatabase.getInstance().isArchived(file))
				return;
			BookDocument book = BookDocument.loadDocument(owner.getApplicationContext(), new File(filePath));
			
			owner.adapter.insert(book, 0);
		}
	}
}
