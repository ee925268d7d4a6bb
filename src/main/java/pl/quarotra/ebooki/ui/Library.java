/*
 * Library screen: lists the library folder's books except archived ones. Its context menu offers
 * open, remove, favourites, archive and info, and its options menu offers sort, search, sync and
 * settings. hasChanged and loadBooks override the base list activity: loadBooks records the folder
 * time and archive version, and hasChanged compares against them. While the screen is resumed, a
 * broadcast receiver adds each downloaded book on a background thread. updateLibrary starts a
 * SyncBook2 sync with a LibraryReloadTask, and the static refresh is the way to end a sync that
 * downloads nothing.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;
import pl.quarotra.ebooki.core.SyncBook2;

/**
 * Ksiazki z platformy (.eca) i darmowe fragmenty (_demo.epub) z katalogu biblioteki, bez
 * zarchiwizowanych.
 */
public class Library extends AbstractBookListActivity {
	/**
	 * True while a synchronization started by updateLibrary runs; a reload asked for meanwhile
	 * waits in reloadPending.
	 */
	boolean loading = false;
	boolean reloadPending = false;
	/**
	 * Created and registered on the first resume and reused afterwards; the null check keeps it to
	 * one registration per activity instance.
	 */
	private DownloadServiceReceiver downloadReceiver = null;
	/**
	 * Library folder time and archive store version of the last load.
	 */
	private long folderTime = -1;
	/**
	 * Both start at -1. File.lastModified never returns -1, so the first hasChanged call always
	 * sees a folder change and a load follows.
	 */
	private long storeVersion = -1;

	/**
	 * Ends a synchronization that downloads nothing and reloads the library shown by the
	 * activity.
	 */
	public static void refresh(Activity activity) {
		// Any other activity is ignored, so callers can pass whichever activity ran the sync.
		if (activity instanceof Library) {
			Library library = (Library) activity;
			// Clears the sync flag first; access$200 then leads to reload, which also clears
			// reloadPending.
			library.loading = false;
			access$200(library);
		}
	}

	private void reload() {
		reloadPending = false;
		// Setting folderTime back to -1 makes the next hasChanged call report a change even when
		// nothing on disk has moved.
		folderTime = -1;
		refresh();
	}

	private void archiveSelected() {
		File file = getSelectedFile();
		// A null file means nothing is selected. The row leaves the list only when the database
		// accepts the archive entry.
		if (file != null && BookDatabase.getInstance().addArchive(file)) {
			removeSelected();
		}
	}

	/**
	 * Static bridges for the listener classes in this package: access$000 archives the selected
	 * book and access$200 reloads the list.
	 */
	static void access$000(Library library) {
		library.archiveSelected();
	}

	static void access$200(Library library) {
		library.reload();
	}

	public File getSelectedBook() {
		return getSelectedFile();
	}

	public void addBook(BookDocument book) {
		// The new book goes to the top of the list, and then the current sort type is applied
		// again.
		adapter.insert(book, 0);
		setSortType(sortType);
	}

	/**
	 * Synchronizes the library with the platform; the library reloads when the downloads end.
	 */
	public void updateLibrary() {
		// loading is cleared only by refresh in this class, and reloadPending only by reload.
		loading = true;
		reloadPending = true;
		SyncBook2 sync = new SyncBook2();
		sync.setSettings(new LibraryReloadTask(this));
		sync.synchronize(this);
	}

	@Override
	protected boolean hasChanged() {
		SharedPreferences preferences = getSharedPreferences("eClicto", MODE_PRIVATE);
		boolean result = false;
		// Four things count as a change: the folder time, the archive version, the stored login
		// and the show-broken-files setting. Example: after the user logs in as someone else the
		// login differs, so the list reloads even though the folder is unchanged.
		if (folderTime != new File(AppConfig.libraryDir).lastModified()
				|| storeVersion != BookDatabase.getInstance().getArchivesTime()
				|| !login.equals(preferences.getString("login", ""))
				|| showBrokenFiles != preferences.getBoolean("show_broken_files", false)) {
			// Only login and showBrokenFiles are updated here. The folder time and archive version
			// are updated by loadBooks, so they keep reporting a change until a load actually
			// happens.
			login = preferences.getString("login", "");
			showBrokenFiles = preferences.getBoolean("show_broken_files", false);
			result = true;
		}
		return result;
	}

	@Override
	protected boolean loadBooks(ArrayList list, ProgressDialog progress) {
		// Stamped before the folder is read, so a file added during the load changes the time
		// again and the next check reloads.
		folderTime = new File(AppConfig.libraryDir).lastModified();
		storeVersion = BookDatabase.getInstance().getArchivesTime();
		loadLibrary(this, list, progress);
		return true;
	}

	/**
	 * Fills list with the library folder's books that are not archived.
	 */
	static void loadLibrary(AbstractBookListActivity activity, ArrayList list, ProgressDialog progress) {
		// The list is cleared first, so it ends up empty when the folder cannot be listed.
		list.clear();
		// listFiles returns null when the folder is missing or unreadable; the license filter
		// decides which entries are listed.
		File[] files = new File(AppConfig.libraryDir).listFiles(AppConfig.getLicenseFileFilter());
		if (files != null) {
			ArrayList archived = BookDatabase.getInstance().getArchives();
			progress.setMax(files.length);
			for (int i = 0; i < files.length; i++) {
				// Archived entries are matched by bare file name, not by full path.
				if (!archived.contains(files[i].getName())) {
					activity.addBookFile(files[i], list);
				}
				// Progress also advances for skipped archived files, so it always ends at
				// files.length.
				progress.setProgress(i + 1);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume can run many times, but the receiver is registered only once and stays
		// registered until finish or onDestroy removes it.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadServiceReceiver();
			downloadReceiver.library = this;
			registerReceiver(downloadReceiver, new IntentFilter("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED"));
		}
	}

	@Override
	public void finish() {
		// Unregistering in finish stops downloads from arriving right away. onDestroy then skips
		// the receiver through isFinishing, so it is never unregistered twice.
		if (downloadReceiver != null)
			unregisterReceiver(downloadReceiver);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Destroyed without finish(), e.g. on rotation: the receiver that onResume registered goes too.
		if (downloadReceiver != null && !isFinishing())
			unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		BookDocument book = (BookDocument) adapter.getItem(info.position);
		// A null item gets no menu at all.
		if (book == null) {
			return;
		}
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.book);
		menu.add(0, 1, 0, R.string.open);
		menu.add(0, 2, 0, R.string.remove);
		menu.add(0, 3, 0, R.string.favourites);
		menu.add(0, 4, 0, R.string.archive2);
		// The information item is offered only for .eca files, and the extension is matched
		// without regard to case.
		if (book.getFile().getName().toLowerCase().endsWith(".eca")) {
			menu.add(0, 5, 0, R.string.information);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The touched row becomes the selection, which the confirmation listeners later read
		// through getSelectedFile or getSelectedBook.
		selectedIndex = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		// Built for every item but used only by the favourites and archive cases.
		KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
		switch (item.getItemId()) {
		case 1:
			openBook(selectedIndex);
			return true;
		case 2:
			confirmRemove(selectedIndex);
			return true;
		case 3:
			builder.setTitle(R.string.favourites).setMessage(R.string.add_to_favourites);
			builder.setPositiveButton(R.string.ok, new LibraryFavouriteListener(this)).setNegativeButton(R.string.cancel,
					new LibraryDismissListener(this));
			builder.show();
			return true;
		case 4:
			builder.setTitle(R.string.archive2).setMessage(R.string.move_to_archive);
			builder.setPositiveButton(R.string.ok, new LibraryArchiveListener(this)).setNegativeButton(R.string.cancel,
					new LibraryCancelListener(this));
			builder.show();
			return true;
		case 5:
			BookInfoDialog.showBookInfo(getSelectedFile(), this);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.sort).setIcon(R.drawable.sortuj);
		menu.add(0, 2, 0, R.string.search_books).setIcon(R.drawable.search60);
		menu.add(0, 3, 0, R.string.refresh).setIcon(R.drawable.refresh);
		menu.add(0, 4, 0, R.string.settings).setIcon(R.drawable.narzedzia);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			showSortDialog(true);
			break;
		case 2:
			onSearchRequested();
			break;
		case 3:
			KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
			builder.setTitle(R.string.refresh).setMessage(R.string.update_library);
			builder.setPositiveButton(R.string.ok, new LibraryUpdateListener(this)).setNegativeButton(R.string.cancel,
					new LibraryCloseListener(this));
			builder.show();
			break;
		case 4:
			startActivity(new Intent(this, Settings.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Adds the books that the download service broadcasts as downloaded.
	 */
	public static class DownloadServiceReceiver extends BroadcastReceiver {
		/**
		 * Set by onResume right after construction; onReceive passes the receiver itself on to the
		 * handler and the runnable.
		 */
		Library library;

		@Override
		public void onReceive(Context context, Intent intent) {
			// getStringExtra yields null when the broadcast carries no path extra.
			String path = intent.getStringExtra("pl.quarotra.ebooki.bookstore.FILE_PATH");
			DownloadedBookHandler handler = new DownloadedBookHandler(this, path);
			// The work runs on a new named thread so it stays off the thread that delivers
			// onReceive. DownloadedBookHandler is created beforehand, on the receiving thread.
			Thread thread = new Thread(new DownloadCompleteRunnable(this, intent, path, handler));
			thread.setName("Library.DownloadServiceReceiver thread");
			thread.start();
		}
	}
}
