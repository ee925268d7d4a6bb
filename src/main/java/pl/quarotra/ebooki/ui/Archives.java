/*
 * Lists the archived books as a book list activity. hasChanged decides when refresh must reload:
 * the login changed, the broken-files preference changed, or the archive store's time differs from
 * the one captured in loadBooks. loadBooks rebuilds the list from the archive store's file names
 * and prunes entries whose files are gone. The context menu stores the tapped position and routes
 * to open, recover, remove or remove-all dialogs. A download receiver is registered in onResume
 * and unregistered in finish or onDestroy.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;

public class Archives extends AbstractBookListActivity {
	private Archives$DownloadServiceReceiver downloadReceiver = null;

	/**
	 * Modification version of archive store.
	 */
	private long storeVersion = -1;

	/**
	 * Delete all files and remove from archive store.
	 */
	final void deleteAllBooks() {
		// For each file, the recent and favourite records are dropped before the file is deleted;
		// the archive records are cleared in one call after the loop, and the adapter is emptied
		// last.
		for (int i = 0; i < adapter.getCount(); i++) {
			BookDocument book = (BookDocument) adapter.getItem(i);
			if (book != null) {
				File file = book.getFile();
				if (file != null) {
					BookDatabase.getInstance().removeRecentBook(file);
					BookDatabase.getInstance().removeFavourite(file);
					file.delete();
				}
			}
		}
		BookDatabase.getInstance().clearArchives();
		clearBooks();
	}

	@Override
	protected boolean hasChanged() 
	{
		SharedPreferences perferences = getSharedPreferences("eClicto", MODE_PRIVATE);
		boolean result = false;
		// storeVersion starts at -1, so the first check reloads unless the store reports that same
		// value; login and showBrokenFiles already match because onCreate read them from the same
		// preferences.
		if (!perferences.getString("login", "").equals(login)
				|| storeVersion != BookDatabase.getInstance().getArchivesTime()
				|| showBrokenFiles != perferences.getBoolean("show_broken_files", false)) {
			// The new values are stored so the next call returns false until something changes
			// again.
			login = perferences.getString("login", "");
			showBrokenFiles = perferences.getBoolean("show_broken_files", false);
			result = true;
		}
		return result;
	}

	@Override
	protected boolean loadBooks(ArrayList list, ProgressDialog progress) {
		boolean result = true;
		// Captured before the list is read, so hasChanged compares against the store as it was
		// when this load began.
		storeVersion = BookDatabase.getInstance().getArchivesTime();
		// remove all previous books
		list.clear();
		// check all books in archive store
		ArrayList books = BookDatabase.getInstance().getArchives();
		// With an empty archive the progress bar is not set up and list stays empty; the method
		// returns true either way.
		int numFiles = books.size();
		if (numFiles > 0) {
			progress.setMax(numFiles);
			for (int i = 0; i < numFiles; i++) {
				String fileName = (String) books.get(i);
				// Archive entries are file names resolved against AppConfig.libraryDir.
				File localFile = new File(AppConfig.libraryDir + "/" + fileName);
				if (localFile.exists()) {
					addBookFile(localFile, list);
				} else {
					// A listed file that no longer exists is dropped from the store instead of
					// being shown.
					BookDatabase.getInstance().removeArchive(localFile);
				}
				// Progress counts every entry, present or not, so it always ends at numFiles; for
				// example, 4 entries with one missing still finish at 4 of 4.
				progress.setProgress(i + 1);
			}
		}
		return result;
	}

	/**
	 * Show dialog asking about book recovery.
	 * 
	 * @param position
	 */
	public void confirmRecover(int position) {
		// Positions outside the adapter are ignored and no dialog is shown.
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(Archives.this);
		builder.setTitle(R.string.recover);
		builder.setMessage(R.string.recover_message);
		builder.setPositiveButton(R.string.ok, new ArchiveDeleteListener(this)).setNegativeButton(R.string.cancel,
				new ArchiveCancelListener(this));
		builder.show();
	}

	@Override
	public void finish() {
		// The receiver is unregistered here when finishing; onDestroy skips it in that case, so it
		// is not unregistered twice.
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

	/**
	 * Show dialog asking about removing all books from the archive.
	 */
	public void confirmRemoveAll() {
		KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(Archives.this);
		builder.setTitle(R.string.removeAll);
		builder.setMessage(R.string.removeAll_from_archiv);
		builder.setPositiveButton(R.string.ok, new ArchiveDeleteAllListener(this)).setNegativeButton(R.string.cancel,
				new ArchiveDismissListener(this));
		builder.show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Stored in selectedIndex so later calls to getSelectedFile and removeSelected act on this
		// book.
		selectedIndex = info.position;
		switch (item.getItemId()) {
		case R.id.archiv_ctxmenu_open:
			openBook(selectedIndex);
			return true;
		case R.id.archiv_ctxmenu_recover:
			confirmRecover(selectedIndex);
			return true;
		case R.id.archiv_ctxmenu_remove:
			confirmRemove(selectedIndex);
			return true;
		case R.id.archiv_ctxmenu_remove_all:
			this.confirmRemoveAll();
			return true;
		default:
			// Delegate to super class.
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The menu is filled only for a non-null item; otherwise it stays empty.
		if (adapter.getItem(info.position) != null) {
			super.onCreateContextMenu(menu, v, menuInfo);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.archiv_ctx, menu);
			menu.setHeaderTitle(R.string.book);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Set after super.onResume has already run refresh, so it shows only in a later
		// rebuildView; the layout built in onCreate used the default library title.
		titleRes = R.string.archive2;
		AppConfig.checkStorage(this);
		// The null check registers the receiver on the first resume only, not on every return to
		// the activity.
		if (downloadReceiver == null) 
		{
			IntentFilter filter = new IntentFilter("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED");
			downloadReceiver = new Archives$DownloadServiceReceiver(Archives.this);
			registerReceiver(downloadReceiver, filter);
		}
	}
}
