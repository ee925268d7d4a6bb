/*
 * Shows the library of books in a list and lets the user open, delete, sort, search and import
 * them. setupViews binds a DocumentsAdapter to the list and attaches the click, selection and
 * context-menu handlers. Each onResume first needs checkStorage to pass; the first time, it
 * registers a download receiver, and every time it starts a BookScanTask. Context-menu choices
 * store the tapped row in selectedPosition, which getSelectedFile and deleteSelected read later.
 * Options-menu ids lead to sorting, settings and an import submenu that starts DocumentsImport
 * with a format index; back and home both return to HomeActivity and finish.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.core.BookDocument;
import pl.quarotra.ebooki.core.SearchDictionary;

public class Documents extends Activity {

	/**
	 * Row last picked from the context menu; getSelectedFile and deleteSelected read this field
	 * instead of taking a position.
	 */
	protected int selectedPosition;
	protected DocumentsAdapter adapter;

	/**
	 * Only onResume assigns this, and only while it is null, and it is never reset, so at most one
	 * receiver is registered per activity instance.
	 */
	private BroadcastReceiver downloadReceiver = null; 

	protected ArrayList<BookDocument> documentList = new ArrayList<BookDocument>();
	/**
	 * Modification time of the library folder at the last scan.
	 */
	long lastModified;
	protected int displayMode;

	/**
	 * Current order, stored so showSortDialog can pre-check the matching choice; it starts as
	 * title order.
	 */
	protected Documents$ESortType sortType = Documents$ESortType.SORT_TITLE;

    long selectedId = -1;
	
	/**
	 * Inflates the list layout, binds a new DocumentsAdapter and hooks click, selection and
	 * context-menu handling onto the list; onCreate calls it once.
	 */
	private void setupViews() {
		setContentView(R.layout.doc_listview);

		adapter = new DocumentsAdapter(this);
		selectedPosition = 1;

		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(AppConfig.getFontBold());

		ListView lists = (ListView) findViewById(R.id.listvi);
		lists.setFastScrollEnabled(true);
		lists.setTextFilterEnabled(true);
		lists.setAdapter(adapter);
		lists.setDivider(null);
		lists.setSmoothScrollbarEnabled(true);
		lists.setOnItemClickListener(new DocumentsItemClickListener(this));
		lists.setOnItemSelectedListener(new DocumentsItemSelectedListener(this));

		registerForContextMenu(lists);
	}
	
	private void openSettings() {
		Intent intent = new Intent(this, Settings.class);
		startActivity(intent);
	}

	private void showSortDialog() {
		final CharSequence[] items = {getString(R.string.file_name),
				getString(R.string.size),
				getString(R.string.collection_ate) };
		final KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(
				this);

		builder.setTitle(R.string.sorting);

		// SORT_TYPE and SORT_DATE both fall into the last branch, so either one pre-checks the
		// third (date) entry.
		int selectedItem;
		if (sortType == Documents$ESortType.SORT_TITLE) {
			selectedItem = 0;
		} else if (sortType == Documents$ESortType.SORT_SIZE) {
			selectedItem = 1;
		} else {
			selectedItem = 2;
		}

		builder.setSingleChoiceItems(items, selectedItem,
				new SortDialogListener(this));
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public void openDocument(int position) {
		
		// Positions outside the adapter, such as -1 or a stale index, open nothing.
		if (position < 0 || position >= adapter.getCount())
			return;

		final BookDocument doc = adapter.getItem(position);

		if (doc != null) {
			// The cache is cleared before the space check, so this happens whether or not the book
			// then opens.
			AppConfig.clearCache();

			// sprawdzanie, czy jest co najmniej 5MB wolnego miejsca
			long freespace = AppUtils.getFreeStorageBytes();
			
			// 5 * 1048576 is 5,242,880 bytes; with 4,000,000 bytes free the full-memory dialog is
			// shown and the book is not opened.
			if (freespace < 5 * 1048576) {
				final KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
				builder.setTitle(null);
				builder.setMessage(R.string.full_memory);
				builder.setPositiveButton(R.string.ok, new DocumentsDismissListener(this));
				builder.show();
			}
			else {
				doc.open(this);
			}
		}
	}

	protected void addDocumentFile(File file, ArrayList list) {

		// Lower-casing first makes the test case-insensitive, so both "x.ECA" and "Book_Demo.EPUB"
		// are skipped.
		if (file.getName().toLowerCase().endsWith(".eca") || file.getName().toLowerCase().endsWith("_demo.epub")) {
			return;
		}
		
		final BookDocument book = BookDocument
				.loadDocument(getApplicationContext(), file);

		// A file that loadDocument cannot turn into a BookDocument comes back as null and is left
		// out without notice.
		if (book != null) {
			list.add(book);
		}
	}

	/**
	 * Sorts documentList in place with a DocumentComparator for the given type, tells the adapter
	 * to redraw, then records the type for the next sort dialog.
	 */
	public void sortDocuments(Documents$ESortType sortType) {
		DocumentComparator comparator = new DocumentComparator(sortType);
		Collections.sort(documentList, comparator);
		adapter.notifyDataSetChanged();
		this.sortType = sortType;
	}

	/**
	 * Always true here, so whether onResume registers the receiver depends only on
	 * downloadReceiver; subclasses can override this.
	 */
	protected boolean needsReload() {
		return true;
	}

	/**
	 * Deletes the file at selectedPosition from storage when it resolves, then removes the adapter
	 * item at that same position.
	 */
	public void deleteSelected() {
		File file = getSelectedFile();
		if (file != null) {
			file.delete();
		}
		adapter.remove(adapter.getItem(selectedPosition));
	}

	/**
	 * Checks the position against documentList but does not store it; the OK button goes to
	 * DocumentsDeleteListener, and selectedPosition still holds the row from the context menu.
	 */
	public void confirmRemove(int position) {
		if (position < 0 || position >= documentList.size()) {
			return;
		}

		final KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
		builder.setTitle(R.string.remove);
		builder.setMessage(R.string.the_file_will_be_removed);
		builder.setPositiveButton(R.string.ok, new DocumentsDeleteListener(this))
				.setNegativeButton(R.string.cancel, new DocumentsCancelListener(this));
		builder.show();
	}

	public File getSelectedFile() {
		// Checked against documentList, so -1 or any index past the end gives null.
		if (selectedPosition >= 0 && selectedPosition < documentList.size())
			return documentList.get(selectedPosition).getFile();
		else
			return null;
	}
	
    protected void startImport(int which) {
        
        // A value equal to the extension count passes: it comes from the "all" submenu entry, and
        // DocumentsImport reads that out-of-range index as every book format; with 3 extensions,
        // which = 3 is accepted.
        if (which < 0 || which > AppConfig.getBookExtensions().length) {
            return;
        }

        Intent intent = new Intent(this, DocumentsImport.class);
        intent.putExtra("doc_format", which);
        startActivity(intent);
    }
    

	/**
	 * Unregisters here; onDestroy skips unregistering while finishing, so this path unregisters
	 * only once.
	 */
	@Override
	public void finish() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
		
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
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Asks for a 32-bit RGBA surface for this window.
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// Stores the tapped row before dispatch, so confirmRemove and a later deleteSelected act
		// on this row.
		selectedPosition = info.position;

		int itemId = item.getItemId();
		
		switch (itemId) {
		case R.id.documents_ctxmenu_open:
			openDocument(selectedPosition);
			return true;
			
		case R.id.documents_ctxmenu_remove:
			confirmRemove(selectedPosition);
			return true;

		}
		
		return super.onContextItemSelected(item);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupViews();
    }
	 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.documents_ctx, menu);
		menu.setHeaderTitle(R.string.book);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids are fixed numbers that onOptionsItemSelected switches on: 2 is sort, 3 is
		// settings and 4 is the import submenu itself.
		menu.add(0, 2, 0, R.string.sort).setIcon(R.drawable.sortuj);
		menu.add(0, 3, 0, R.string.settings).setIcon(R.drawable.narzedzia);

		SubMenu importSubmenu = menu.addSubMenu(1, 4, 0, R.string.doc_import).setIcon(R.drawable.add);
		String supportedExts[] = AppConfig.getBookExtensions();
		for (int i = 0; i < supportedExts.length; i++) {
			// Extension i gets id 5 + i; with three extensions the ids are 5, 6 and 7, and the
			// "all" entry below gets 8.
			importSubmenu.add(1, 4+(i+1), 0, supportedExts[i]);
		}
		importSubmenu.add(1, 4+supportedExts.length+1, 0, R.string.all);
		
		return true;
	}

	public void onHomeClick(View view) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes to HomeActivity with CLEAR_TOP, the same route as onHomeClick,
		// and this activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		
		switch (itemId) {
		case 1:
			onSearchRequested();
			break;
		case 2:
			showSortDialog();
			break;
		case 3:
			openSettings();
			break;
		// Id 4 is the submenu header, which needs no action of its own.
		case 4:
			break;
		// Any id above 4 is a submenu entry, and subtracting 5 gives the extension index: id 8
		// becomes startImport(3), the "all" entry when there are three extensions.
		default: // submenu options
			startImport(itemId-4-1);
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		 // Nothing is registered or scanned unless checkStorage passes.
		 if (AppConfig.checkStorage(this)) {
		 
			if (needsReload() && downloadReceiver == null) {
				IntentFilter downloadFilter = new IntentFilter("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED");
				downloadReceiver = new Documents$DownloadServiceReceiver(this);
				// RECEIVER_NOT_EXPORTED keeps the receiver from being reachable by other apps.
				registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
			}
			// A fresh BookScanTask runs on every resume where storage is available, not only on
			// the first start.
			new BookScanTask(this).execute();
			
	    }
	}

	public void onSearchClick(View view) {
		onSearchRequested();
	}
	
    @Override
    public boolean onSearchRequested() {

        // An empty list shows a message instead of opening search; false is returned in both
        // branches.
        if (documentList.size() == 0) {
            AppUtils.showMessageDialog(this, R.string.information,
                    getString(R.string.empty_list_files));
            return false;
        }
    	
        Intent intent = new Intent(this, SearchDocuments.class);
        // The current documentList is handed to the SearchDictionary singleton before
        // SearchDocuments starts.
        SearchDictionary.getInstance().setBooks(documentList);
        startActivity(intent);
        return false;
    }	
	
}
