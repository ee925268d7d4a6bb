/*
 * Shows the recently read books as a list and lets the user open, remove or clear them through a
 * context menu. onResume decides whether a reload is needed. If so, it hands a fresh list, a
 * progress dialog and a RecentlyReadRefreshHandler to a RecentlyReadLoadTask on a new thread.
 * loadBooks fills a given list from the book database's recent entries. Removal and clearing go
 * through confirmation dialogs whose listeners receive only the activity, so selectedPosition, set
 * by onContextItemSelected, links a menu choice to its row. Back and the home button both return
 * to HomeActivity with CLEAR_TOP and finish this screen.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;
import pl.quarotra.ebooki.core.RecentBook;
import pl.quarotra.ebooki.drm.ECA_File;

public class RecentlyRead extends Activity {
	public static final Logger LOG = AppConfig.getLogger("RecentlyRead");
	static final DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	/**
	 * Index read by getSelectedFile and removeSelectedItem; getSelectedFile checks it against
	 * items and returns null when it is out of range instead of throwing.
	 */
	int selectedPosition;
	BookListAdapter adapter;
	/**
	 * Overwritten from the show_broken_files preference, default false, on each reload, so this
	 * true applies only until the first reload.
	 */
	boolean showBrokenFiles = true;
	final ArrayList items = new ArrayList();
	/**
	 * Recent-books time recorded at the last load; -1 makes the first onResume reload unless the
	 * database also reports -1.
	 */
	private long lastRefreshKey = -1;
	/**
	 * Thumbnail dialog shown by openBook, kept so that onPause and onResume can dismiss it.
	 */
	Dialog imageDialog = null;
	public String lastLogin;

	/**
	 * Clears books, then adds one BookDocument for each recent entry whose file exists under
	 * AppConfig.libraryDir, tagged with the entry's date. Null loads are skipped, and documents
	 * with an error message are kept only when showBrokenFiles is set. The dialog's maximum is the
	 * entry count, but progress moves only for files that exist: with three entries and the second
	 * missing, it goes 1, then 3.
	 */
	final void loadBooks(final ArrayList books, final ProgressDialog dialog) {
		books.clear();
		File f;
		final ArrayList recentBooks = BookDatabase.getInstance().getRecentBooks();
		final int initialCount = recentBooks.size();
		dialog.setMax(initialCount);
		for (int i = 0; i < initialCount; i++) {
			// Entry paths are relative to the library directory.
			f = new File(AppConfig.libraryDir + "/" + ((RecentBook) recentBooks.get(i)).path);
			if (f != null && f.exists()) {
				final BookDocument doc = BookDocument.loadDocument(getApplicationContext(), f);
				if (doc != null) {
					doc.setDate(((RecentBook) recentBooks.get(i)).date);
					if (doc.getErrorMessage() == null || showBrokenFiles) {
						books.add(doc);
					}
				}
				dialog.setProgress(i + 1);
			}
		}
	}

	public File getSelectedFile() {
		return (selectedPosition >= 0 && selectedPosition < items.size()) ? ((BookDocument) items
				.get(selectedPosition)).getFile() : null;
	}

	/**
	 * Accepts only positions within the adapter. The cache is cleared first. If free storage is
	 * below 5242880 bytes (5 × 1024 × 1024), a message is shown and the book is not opened.
	 */
	public void openBook(int position) {
		if (position >= 0 && position < adapter.getCount()) {
			final BookDocument doc = (BookDocument) adapter.getItem(position);
			if (doc != null) {
				AppConfig.clearCache();
				if (AppUtils.getFreeStorageBytes() < 5242880L) {
					final KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(this);
					d.setTitle(null);
					d.setMessage(R.string.full_memory);
					d.setPositiveButton(R.string.ok, new RecentlyReadDismissListener(
							this));
					d.show();
				} else {
					// Otherwise the book's thumbnail, scaled to the display's width, height and
					// orientation, is shown in a title-less dialog before the document opens. Any
					// exception on that path, including one from openBook, falls back to opening
					// the document without the thumbnail.
					final ECA_File r = new ECA_File();
					try {
						r.openBook(doc.getFile());
						imageDialog = new Dialog(this, R.style.DialogTheme_NoTitleBar);
						imageDialog.setContentView(R.layout.image);
						final ImageView image = (ImageView) imageDialog
								.findViewById(R.id.image);
						final Display dispay = getWindowManager().getDefaultDisplay();
						r.setScaledThumbnail(image, dispay.getWidth(),
								dispay.getHeight(), dispay.getOrientation());
						imageDialog.show();
						doc.open(this);
					} catch (Exception ex) {
						doc.open(this);
					}
				}
			}
		}
	}

	/**
	 * Removes the adapter's item at selectedPosition, but only after getSelectedFile has confirmed
	 * that the index lies within items.
	 */
	public void removeSelectedItem() {
		if (getSelectedFile() != null) {
			adapter.remove((BookDocument) adapter.getItem(selectedPosition));
		}
	}

	/**
	 * Checks the position against items, but the dialog's listener receives only the activity, not
	 * this position; onContextItemSelected stores the same value in selectedPosition before
	 * calling here.
	 */
	public void confirmRemove(int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}

		final KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(this);
		d.setTitle(R.string.remove);
		d.setMessage(R.string.remove_file_from_favs);
		d.setPositiveButton(R.string.ok, new RecentlyReadRemoveListener(this))
				.setNegativeButton(R.string.cancel, new RecentlyReadNoListener(this));
		d.show();
	}

	public void clearItems() {
		adapter.clear();
	}

	public void confirmRemoveAll() {
		final KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(this);
		d.setTitle(R.string.removeAll);
		d.setMessage(R.string.remove_all_files_from_favs);
		d.setPositiveButton(R.string.ok, new RecentlyReadClearListener(this))
				.setNegativeButton(R.string.cancel, new RecentlyReadCancelListener(this));
		d.show();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA window surface.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	 @Override
     public boolean onContextItemSelected(final MenuItem item) { 
		 // Stored before the switch so the position stays on the activity for the dialogs that
		 // follow.
		 selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
         switch (item.getItemId()) {
                 case R.id.recentBooks_ctxmenu_open:
                         openBook(selectedPosition);
                         return true;
                 case R.id.recentBooks_ctxmenu_remove:
                         confirmRemove(selectedPosition);
                         return true;
                 case R.id.recentBooks_ctxmenu_remove_all:
                         confirmRemoveAll();
                         return true;
                 default:
                         return super.onContextItemSelected(item);
         }
     }
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_listview);
		final TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(AppConfig.getFontBold());
		adapter = new BookListAdapter(this);
		selectedPosition = 1;

		final ListView list = (ListView) findViewById(R.id.listvi);
		list.setFastScrollEnabled(true);
		list.setTextFilterEnabled(true);
		list.setAdapter(adapter);
		list.setDivider(null);
		list.setOnItemClickListener(new RecentlyReadItemClickListener(this));
		list.setOnItemSelectedListener(new RecentlyReadItemSelectedListener(this));
		list.requestFocus();
		// A long press on a row opens the menu inflated in onCreateContextMenu.
		registerForContextMenu(list);
	}
	 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.recent_ctx, menu);
		menu.setHeaderTitle(R.string.recently_read);
	}

	public void onHomeClick(final View v) {
		startActivity(new Intent(this, HomeActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not simply finish: it starts HomeActivity, clearing any activities above it,
		// and then finishes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, HomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onLibClick(final View v) {
		startActivity(new Intent(this, Library.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
	
	@Override
	protected void onPause() {
		if (imageDialog != null) {
			imageDialog.dismiss();
		}
		super.onPause();
	}
	
	/**
	 * Returning false keeps the search key from opening search on this screen.
	 */
	@Override
	 public boolean onSearchRequested() {
	     // Do nothing
	     return false;	
	 }
	 
	@Override
	protected void onResume() {
		super.onResume();
		// A thumbnail dialog left over from openBook is dismissed on return from the reader.
		if (imageDialog != null) {
			imageDialog.dismiss();
		}
		// Nothing loads when the storage check fails.
		if (AppConfig.checkStorage(this)) {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(getString(R.string.refresh_books_wait));
			dialog.setCancelable(false);
			// The dialog cannot be cancelled; key events go to RecentlyReadKeyListener instead.
			dialog.setOnKeyListener(new RecentlyReadKeyListener(this));

			SharedPreferences settings = getSharedPreferences("eClicto", MODE_PRIVATE);
			// Reloads when the database's recent-books time is not equal to lastRefreshKey, or
			// when the saved login is not the same String as lastLogin. Both are recorded before
			// loading so that the next resume compares against this load.
			if (lastRefreshKey != BookDatabase.getInstance().getRecentBooksTime() || lastLogin != settings.getString("login", "")) {
				lastRefreshKey = BookDatabase.getInstance().getRecentBooksTime();
				lastLogin = settings.getString("login", "");
				showBrokenFiles = settings.getBoolean("show_broken_files", false);
				// Loading goes into a new list rather than items: the task and the refresh handler
				// share tmpitems, and items is passed to neither.
				final ArrayList tmpitems = new ArrayList();

				final RecentlyReadRefreshHandler handler = new RecentlyReadRefreshHandler(this, tmpitems);

				final Thread t = new Thread(new RecentlyReadLoadTask(this, tmpitems, dialog, handler));
				// The dialog is shown before the thread starts so that it is already on screen
				// when the task runs.
				dialog.show();
				t.start();
			}
		}
	}
}
