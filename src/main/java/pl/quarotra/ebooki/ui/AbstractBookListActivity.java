package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.core.BookDocument;
import pl.quarotra.ebooki.core.SearchDictionary;
import pl.quarotra.ebooki.drm.ECA_File;

/**
 * Must implement: {@link #hasChanged()}, {@link #loadBooks(ArrayList, ProgressDialog)}.
 */
public abstract class AbstractBookListActivity extends Activity implements OnScrollListener {
	public static final Logger log = AppConfig.getLogger("BookList");
	/**
	 * When false, broken files will not be viewed.
	 */
	protected boolean showBrokenFiles = true;
	/**
	 * Sorting method.
	 */
	public int sortIndex = 0;
	/**
	 * Currently selected card or grid cell position.
	 */
	int selectedIndex = 0;
	/**
	 * Adapter bound to source data.
	 */
	ArrayAdapter adapter;
	/**
	 * List of books last loaded.
	 */
	final ArrayList books = new ArrayList();
	/**
	 * Default book cover image.
	 */
	static Bitmap defaultCover = null;
	/**
	 * Desired cover image size.
	 */
	int coverWidth = 100;
	int coverHeight = 100;
	/**
	 * Current configuration.
	 */
	private Configuration config = new Configuration();
	/**
	 * First visible element position.
	 */
	protected int firstVisible;
	/**
	 * Number of visible elements.
	 */
	protected int visibleCount;
	/**
	 * User login.
	 */
	protected String login;
	/**
	 * Book view type, either list or icons.
	 */
	protected String bookView;
	/**
	 * ID string resource for the activity title.
	 */
	int titleRes = R.string.library;
	/**
	 * Dialog dismissed when the activity resumes.
	 */
	Dialog progressDialog = null;
	/**
	 * True when books are shown as icons.
	 */
	protected boolean iconsMode;
	/**
	 * Default order is by title, which showSortDialog() shows as item 0.
	 */
	protected AbstractBookListActivity$ESortType sortType = AbstractBookListActivity$ESortType.SORT_TITLE;
	
	/**
	 * Reset to defaults first, since updateFrom() copies only the fields defined in cfg. Fields
	 * cfg leaves undefined then get default values instead of keeping values from an earlier call.
	 * rebuildView() reads touchscreen from here.
	 */
	private void refreshConfiguration() 
	{
		Configuration cfg = AppUtils.getConfiguration(this);
		config.setToDefaults();
		config.updateFrom(cfg);
	}

	
	/**
	 * Try to open book after checking free storage.
	 * 
	 * @param position
	 *            of selected book
	 */
	public void openBook(int position) 
	{
		// Out-of-range positions are ignored, because the adapter may have shrunk since the item
		// was selected.
		if (position < 0 || position >= adapter.getCount())
		{
			return;
		}
		BookDocument book = (BookDocument) adapter.getItem(position);
		if (book == null)
		{
			return;
		}

		// The cache is cleared before measuring so the freed space is counted. At least 5 * 1024 *
		// 1024 = 5,242,880 bytes must be free, or a dialog is shown and the book is not opened.
		AppConfig.clearCache();
		if (AppUtils.getFreeStorageBytes() < 5 * 1024 * 1024) {
			KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(AbstractBookListActivity.this);
			builder.setTitle(null);
			builder.setMessage(R.string.full_memory);
			builder.setPositiveButton(R.string.ok, new BookListDismissListener(this));			
			builder.show();
		} else {
			new ECA_File();
			book.open(this);
		}
	}

	/**
	 * Add book file to list.
	 */
	protected void addBookFile(File file, ArrayList list) 
	{
		if (file == null || !file.exists())
		{
			return;
		}
		// Suffix matching is case-insensitive: "Book.ECA" and "x_DEMO.epub" pass, while a plain
		// ".epub" does not.
		if (!file.getName().toLowerCase().endsWith(".eca") && !file.getName().toLowerCase().endsWith("_demo.epub"))
		{
			// skip files other than .eca and demo epubs
			return;
		}
		BookDocument book = BookDocument.loadDocument(this, file);
		// Books that fail to load are dropped. Books with an error message are kept only when
		// showBrokenFiles is set.
		if (book != null && (book.getErrorMessage() == null || isShowBrokenFiles())) 
		{
			list.add(book);
		}
	}

	/**
	 * Replace current books list.
	 * 
	 * @param list
	 */
	protected void setBooks(ArrayList list) 
	{
		// books is final and is refilled in place.
		books.clear();
		books.addAll(list);
		// rebuildView() creates a new adapter, so the notification below reaches the new one.
		rebuildView();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sorts the adapter contents in place without reloading files. The adapter must already exist,
	 * which rebuildView() ensures from onCreate().
	 */
	public void setSortType(AbstractBookListActivity$ESortType sortType) 
	{
		this.sortType = sortType;
		adapter.sort(new BookComparator(this.sortType));
	}

	/**
	 * Item 1 is author when fileSort is true and size otherwise. Item 2 is date.
	 */
	protected void showSortDialog(boolean fileSort) {
		CharSequence[] items = { getString(R.string.title), fileSort ? getString(R.string.author) : getString(R.string.size),
				getString(R.string.collection_ate) };
		KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
		builder.setTitle(R.string.sorting);
		int checkedItem = 0;
		if (sortType == AbstractBookListActivity$ESortType.SORT_TITLE) {
			checkedItem = 0;
		} else if (sortType == AbstractBookListActivity$ESortType.SORT_AUTHOR
				|| sortType == AbstractBookListActivity$ESortType.SORT_SIZE) {
			checkedItem = 1;
		} else {
			checkedItem = 2;
		}
		builder.setSingleChoiceItems(items, checkedItem, new BookSortDialogListener(this, fileSort));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * @return true when the book list needs reloading
	 */
	protected abstract boolean hasChanged();

	/**
	 * Load book list in background task.
	 */
	protected abstract boolean loadBooks(ArrayList list, ProgressDialog progress);

	/**
	 * Re-read current configuration (view type etc) and display updated book view.
	 */
	protected void refresh() 
	{
		// The dialog is built up front but shown only when a reload starts. It cannot be
		// cancelled, so a load cannot be dismissed part-way.
		final ProgressDialog asyncProgress = new ProgressDialog(this);
		asyncProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		asyncProgress.setMessage(getString(R.string.refresh_books_wait));
		asyncProgress.setCancelable(false);
		asyncProgress.setOnKeyListener(new ReloadKeyListener(this));
		SharedPreferences perferences = getSharedPreferences("eClicto", MODE_PRIVATE);
		// A failed storage check returns before any reload or view change.
		if (!AppConfig.checkStorage(this)) {
			return;
		}
		if (hasChanged()) {
			// load books in background and show progress bar
			final ArrayList newList = new ArrayList();
			 // newList is filled on a separate thread and shared with the completion handler.
			 final BookSortHandler complete = new BookSortHandler(this, newList);
			 final Thread t = new Thread(new BookListLoadTask(AbstractBookListActivity.this, newList, asyncProgress, complete));
			asyncProgress.show();
			t.setName("update file list");
			t.start();
		}
		if (!perferences.getString("book_view", "list").equals(bookView)) 
		{
			bookView = perferences.getString("book_view", "list");
			// force replacing view
			rebuildView();
		}

	}

	/**
	 * Show dialog asking about book removal.
	 * 
	 * @param position
	 */
	public void confirmRemove(int position) 
	{
		if (position < 0 || position >= adapter.getCount())
		{
			return;
		}
		
		KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(AbstractBookListActivity.this);
		builder.setTitle(R.string.remove);
		builder.setMessage(R.string.the_file_will_be_removed);
		builder.setPositiveButton(R.string.ok, new DeleteBookListener(this)).setNegativeButton(R.string.cancel,
				new ActivityCancelListener(this));
		builder.show();
	}

	/**
	 * Fill list or grid view with books. Set book view title and click/touch event listeners.
	 */
	@SuppressWarnings("deprecation")
	protected void rebuildView() 
	{
		// A new view starts at the top. bookView must be non-null here; onCreate() sets it before
		// the first call.
		firstVisible = 0;
		iconsMode = bookView.equals("icons");
		
		// Null entries are removed so the adapters never receive null books.
		for (Iterator iterator = books.iterator(); iterator.hasNext();) {
			if (iterator.next() == null)
			{
				iterator.remove();
			}
		}
		if (iconsMode)
		{// grid view
			boolean hideBookTitle;
			// The library layout supplies its own title text; the other screens set it from
			// titleRes.
			if (titleRes == R.string.library)
			{
				setContentView(R.layout.lib_gridview);
				TextView title = (TextView) findViewById(R.id.title);
				title.setTypeface(AppConfig.getFontBold());
			}
			else
			{
				setContentView(R.layout.gridview);
				TextView title = (TextView) findViewById(R.id.title);
				title.setText(titleRes);
				title.setTypeface(AppConfig.getFontBold());
			}
			// On touch screens the separate title label is hidden. With no touch or an undefined
			// touchscreen, it is shown and updated on selection.
			if (config.touchscreen != Configuration.TOUCHSCREEN_NOTOUCH && config.touchscreen != Configuration.TOUCHSCREEN_UNDEFINED)
			{
				hideBookTitle = true;
			}
			else
			{
				hideBookTitle = false;
			}
			((TextView) findViewById(R.id.book_title)).setVisibility(hideBookTitle ? View.GONE : View.VISIBLE);
			adapter = new BookCoverAdapter(this);
			GridView gv = (GridView) findViewById(R.id.gridview);

            // Column width is a third of the smaller display dimension
            Display display = getWindowManager().getDefaultDisplay();
            // Example: on a 480x800 display, 160 < 266, so columns are 160 px wide.
            int size = display.getWidth() / 3;
            int size2 = display.getHeight() / 3;
            if (size < size2)
            {
                gv.setColumnWidth(size);
                int columns = display.getWidth() / size;
                int rows = display.getHeight() / size;
            }
            else
            {
                gv.setColumnWidth(size2);
                int columns = display.getWidth() / size2;
                int rows = display.getHeight() / size2;
            }

			gv.setAdapter(adapter);
			gv.setFastScrollEnabled(true);
			gv.setTextFilterEnabled(true);
			gv.setSelector(getResources().getDrawable(R.drawable.spotlight));
			gv.setDrawSelectorOnTop(true);
			gv.setOnItemClickListener(new BookListGridItemClickListener(this, gv));
			gv.setOnScrollListener(this);
			gv.setOnItemSelectedListener(new BookListTitleSelectedListener(this, hideBookTitle));
			gv.requestFocus();
			registerForContextMenu(gv);
		} 
		else 
		{
			if (titleRes == R.string.library)
			{
				setContentView(R.layout.lib_listview);
				TextView title = (TextView) findViewById(R.id.title);
				title.setTypeface(AppConfig.getFontBold());
			}
			else
			{
				setContentView(R.layout.listview);
				TextView title = (TextView) findViewById(R.id.title);
				title.setText(titleRes);
				title.setTypeface(AppConfig.getFontBold());
			}
			adapter = new LibraryRowAdapter(this);
			// list view
			ListView lv = (ListView) findViewById(R.id.listv);
			lv.setAdapter(adapter);
			lv.setFastScrollEnabled(true);
			lv.setTextFilterEnabled(true);
			lv.setDivider(null);
			lv.setOnItemClickListener(new BookListItemClickListener(this));
			lv.setOnItemSelectedListener(new BookListSelectionListener(this));
			lv.setOnScrollListener(this);
			lv.requestFocus();
			registerForContextMenu(lv);
		}
	}

	/**
	 * @return true if broken files shall be viewed
	 */
	protected boolean isShowBrokenFiles() {
		return showBrokenFiles;
	}

	/**
	 * @return the file of selected item, or null
	 */
	public File getSelectedFile() {
		// selectedIndex can be stale after removals, so it is range-checked and null is returned
		// instead.
		if (selectedIndex < 0 || selectedIndex >= adapter.getCount()) {
			return null;
		}
		BookDocument book = (BookDocument) adapter.getItem(selectedIndex);
		return (book == null) ? null : book.getFile();
	}

	/**
	 * Remove selected book from the list, but do not delete or modify the file.
	 */
	public void removeSelected() {
		if (selectedIndex < 0 || selectedIndex >= adapter.getCount()) {
			return;
		}
		// Only the adapter entry is removed; the file on disk is untouched.
		adapter.remove((BookDocument) adapter.getItem(selectedIndex));
	}

	/**
	 * Remove all books from the adapter.
	 */
	public void clearBooks() {
		adapter.clear();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Uses a 32-bit window pixel format.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences come from the "eClicto" file, which refresh() and the subclasses also read.
		// The field default showBrokenFiles = true is overridden here, with false when the key is
		// absent.
		SharedPreferences perferences = getSharedPreferences("eClicto", MODE_PRIVATE);
		login = perferences.getString("login", "");
		bookView = perferences.getString("book_view", "list");
		showBrokenFiles = perferences.getBoolean("show_broken_files", false);
		firstVisible = 0;
		// visibleCount stays 20 until the first onScroll() call.
		visibleCount = 20;
		// Must run before rebuildView(), which reads config.touchscreen.
		refreshConfiguration();
		rebuildView();
	}

	public void onHomeClick(View v) 
	{
		startActivity(new Intent(this, HomeActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	public void onLibClick(View v) 
	{
		startActivity(new Intent(this, Library.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// any dialogs will be dismissed if current activity is left or killed
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		refresh();
		AppConfig.checkStorage(this);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalItemCount) 
	{
		// The visible count is stored on every call, even when the first row is unchanged.
		this.visibleCount = visibleCount;
		if (firstVisible == this.firstVisible) {
			return;
		}
		boolean down = firstVisible > this.firstVisible;
		// Icons mode assumes 3 covers per row, so one row's covers are cleared per step. Example:
		// grid, old first 6, new first 9 → covers 6, 7, 8 are cleared. When scrolling up, the row
		// just past the old bottom is cleared instead. Demo covers are kept.
		int columns = iconsMode ? 3 : 1;
        // Delete covers in invisible part, so they do not take free memory
        int start = down ? this.firstVisible : (this.firstVisible + visibleCount);
        for (int i = start; i < start + columns; i++) 
        {
			// The range check guards positions past either end of the list.
			if (i >= 0 && i < adapter.getCount()) 
			{
                BookDocument info = ((BookDocument) adapter.getItem(i));
                if (null != info && !info.demo)
                {
                	info.clearCover();
                }
			}
		}
		this.firstVisible = firstVisible;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state is currently a no-op.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			break;
		}

	}

	public void onSearchClick(View v)
	{
		this.onSearchRequested();
	}

	/**
	 * Open {@link SearchBooks} activity with current book list.
	 */
	@Override
	public boolean onSearchRequested() {
		// An empty list shows a message instead of opening search. Returns false in both cases.
		if(books.size() == 0)
		{
			AppUtils.showMessageDialog(this,R.string.information,getString(R.string.empty_list_files));
		}
		else
		{
			final Intent intent = new Intent(this, SearchBooks.class);
			SearchDictionary.getInstance().setBooks(books);
			startActivity(intent);
		}
		return false;
	}
}
