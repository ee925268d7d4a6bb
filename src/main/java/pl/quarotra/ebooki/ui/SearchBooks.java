/*
 * Book list that only search fills: hasChanged, loadBooks and refresh are overridden to return
 * false or do nothing. onCreate opens the search UI at once, and results come back as intents
 * through onNewIntent into handleIntent. A search action replaces the list. A view action, as from
 * a chosen suggestion, opens the first book matching the intent's data string after the same cache
 * and free-storage check used elsewhere.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.core.BookDocument;
import pl.quarotra.ebooki.core.SearchDictionary;

public class SearchBooks extends AbstractBookListActivity {

	@Override
	protected boolean hasChanged() {
		return false;
	}

	@Override
	protected boolean loadBooks(final ArrayList file, final ProgressDialog dialog) {
		return false;
	}

	@Override
	protected void refresh() {
	}
	
	/**
	 * Null queries are ignored. Selection resets to the first row; the icon layout needs a full
	 * rebuild, while the list layout only needs the adapter notified.
	 */
	private void search(final String query) {
		if (query != null) {
			selectedIndex = 0;
			books.clear();
			books.addAll(SearchDictionary.getInstance().searchBooks(query));
			if (bookView.equals("icons")) {
				rebuildView();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.search_books);
		onSearchRequested();
	}
	
	/**
	 * An empty or null result does nothing; otherwise only the first match is opened.
	 */
	protected void handleIntent(Intent intent) {
		if(intent != null) {
	        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	        	final ArrayList docs = SearchDictionary.getInstance().searchBooks(intent.getDataString());
	        	if (docs != null && docs.size() > 0) {
	        		final BookDocument book = (BookDocument) docs.get(0);
	        		if (book != null) {
	        			AppConfig.clearCache();
						if (AppUtils.getFreeStorageBytes() < 5242880L) {
							final KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(this);
							d.setTitle(null);
							d.setMessage(R.string.full_memory);
							d.setPositiveButton(R.string.ok, new SearchBooksDismissListener(this));
							d.show();
						} else {
							book.open(this);
						}
					}
	        	}
	        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	            search(intent.getStringExtra(SearchManager.QUERY));
	        }
		}
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent return this search intent rather than the one that started the
		// activity.
		setIntent(intent);
        handleIntent(intent);
	}
	
	@Override
	public boolean onSearchRequested() {
	    // Opens the search UI with no initial query; returning true reports the request as
	    // handled.
	    startSearch(null, false, null, false);
	    return true;
	}
}
