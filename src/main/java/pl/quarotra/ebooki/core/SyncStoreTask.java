/*
 * Background runnable that downloads the given books through the owner, with updates going to
 * progressHandler. Running out of space becomes an empty message to noSpaceHandler, so the dialog
 * is shown on that handler's thread.
 */
package pl.quarotra.ebooki.core;

import android.os.Handler;

import java.util.List;

class SyncStoreTask implements Runnable {
	final SyncBook2 owner;
	private final Handler progressHandler;
	private final List items;
	private final Handler noSpaceHandler;
	
	SyncStoreTask(SyncBook2 object, Handler progress, List books, Handler noSpace) {
		owner = object;
		progressHandler = progress;
		items = books;
		noSpaceHandler = noSpace;
	}
	
	
	@Override
	public void run() {
		try {
			owner.startDownload(progressHandler, items);
		} catch (SyncBook2.NoSpaceLeftException e) {
			noSpaceHandler.sendEmptyMessage(0);
		}
	}
}
