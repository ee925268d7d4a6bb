/*
 * Two-level list. setBooks receives the library's loaded books, counts them per category or per
 * author and shows the sorted group names. Choosing a group calls showGroup, which filters and
 * sorts that group's books and shows them through the base class, and Back returns to the groups.
 * A null selectedGroup marks the groups view. hasChanged compares the folder time and archive
 * version and stamps them again itself, so each change is reported only once.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;

/**
 * The library's books grouped by category or by author (extra "group_by"); a chosen group shows
 * its books, which open as in the library.
 */
public class LibraryGroup extends AbstractBookListActivity {
	/**
	 * Static so the static getDefaultGroupName can read it; it is set at the start of onCreate, so
	 * that method needs an onCreate to have run first.
	 */
	private static Resources resources;
	/**
	 * Group names in the order the list shows them, and the entry of each name.
	 */
	final ArrayList groups = new ArrayList();
	final HashMap groupEntries = new HashMap();
	LibraryGroup$EGroup groupType = LibraryGroup$EGroup.CATEGORY;
	String countPrefix = "";
	/**
	 * Null while the groups are shown and a group name while that group's books are shown;
	 * onKeyDown relies on this.
	 */
	String selectedGroup = null;
	/**
	 * showGroups scrolls back to this position, so returning from a group keeps the user's place.
	 */
	int selectedPosition = 0;
	/**
	 * Every loaded book, kept so showGroup can filter without loading again.
	 */
	private final ArrayList allBooks = new ArrayList();
	private long folderTime = -1;
	private long storeVersion = -1;

	static String getDefaultGroupName(LibraryGroup$EGroup group) {
		return resources.getString(group == LibraryGroup$EGroup.CATEGORY ? R.string.no_category : R.string.no_author);
	}

	private String groupName(BookDocument book) {
		String name = groupType == LibraryGroup$EGroup.CATEGORY ? book.getCategory() : book.getAuthor();
		// Null, empty and blank names all fall into one default group. Example: authors null and "
		// " both end up in the no_author group.
		return name == null || name.trim().length() == 0 ? getDefaultGroupName(groupType) : name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		resources = getResources();
		String groupBy = getIntent().getStringExtra("group_by");
		if (groupBy != null) {
			// valueOf throws IllegalArgumentException for any name other than CATEGORY or AUTHOR.
			groupType = LibraryGroup$EGroup.valueOf(groupBy);
		}
		titleRes = groupType == LibraryGroup$EGroup.CATEGORY ? R.string.genretype : R.string.authortype;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean hasChanged() {
		boolean result = folderTime != new File(AppConfig.libraryDir).lastModified()
				|| storeVersion != BookDatabase.getInstance().getArchivesTime();
		// Unlike Library, the stamps are refreshed on every check, so a change is reported once
		// even if the load then fails; login and the broken-file setting are not compared here.
		folderTime = new File(AppConfig.libraryDir).lastModified();
		storeVersion = BookDatabase.getInstance().getArchivesTime();
		return result;
	}

	@Override
	protected boolean loadBooks(ArrayList list, ProgressDialog progress) {
		// Loads the same set as Library: the library folder's books minus the archived ones.
		Library.loadLibrary(this, list, progress);
		return true;
	}

	/**
	 * Keeps the loaded books and counts them per group, then shows the groups.
	 */
	@Override
	protected void setBooks(ArrayList list) {
		// The references are copied into allBooks, so later changes to the list passed in do not
		// alter the groups.
		allBooks.clear();
		allBooks.addAll(list);
		groups.clear();
		groupEntries.clear();
		// Example: books with categories A, B, A give groups A and B with counts 2 and 1; the
		// first book with a new name creates that name's entry.
		for (int i = 0; i < allBooks.size(); i++) {
			String name = groupName((BookDocument) allBooks.get(i));
			CategoryEntry entry = (CategoryEntry) groupEntries.get(name);
			if (entry == null) {
				entry = new CategoryEntry(this);
				entry.name = name;
				groupEntries.put(name, entry);
				groups.add(name);
			}
			entry.count++;
		}
		Collections.sort(groups, new CaseInsensitiveComparator());
		showGroups();
	}

	private void showGroups() {
		// Clearing selectedGroup marks the groups view, so Back then falls through to the base
		// handling.
		selectedGroup = null;
		// setContentView rebuilds the views, so the title and list are looked up and wired again
		// on every call.
		setContentView(R.layout.listview);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleRes);
		title.setTypeface(AppConfig.getFontBold());
		ListView list = (ListView) findViewById(R.id.listv);
		list.setAdapter(new CategoryListAdapter(this));
		list.setOnItemClickListener(new LibraryGroupItemClickListener(this));
		list.setOnItemSelectedListener(new LibraryGroupItemSelectedListener(this));
		list.setSelection(selectedPosition);
	}

	/**
	 * Shows the books of selectedGroup.
	 */
	void showGroup() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < allBooks.size(); i++) {
			// Uses the same groupName rule as the counting, so the default group collects the
			// books with no category or no author.
			if (groupName((BookDocument) allBooks.get(i)).equals(selectedGroup)) {
				list.add(allBooks.get(i));
			}
		}
		// Sorted with the current sortType before the base setBooks shows them.
		Collections.sort(list, new BookComparator(sortType));
		// Calling super.setBooks skips this class's grouping override and shows the books
		// directly.
		super.setBooks(list);
		((TextView) findViewById(R.id.title)).setText(selectedGroup);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from a group's books returns to the groups.
		if (keyCode == KeyEvent.KEYCODE_BACK && selectedGroup != null) {
			showGroups();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
