/*
 * Android Binder that only carries a reference to the DownloaderService it was created with.
 */
package pl.quarotra.ebooki.bookstore;

import android.os.Binder;

public class DownloadBinder extends Binder {
	final DownloaderService service;

	public DownloadBinder(DownloaderService service) {
		this.service = service;
	}
}
