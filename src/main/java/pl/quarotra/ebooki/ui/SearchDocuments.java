/*
 * Documents screen filled by search. Typed queries replace documentList with
 * SearchDictionary.searchBooks results under a new DocumentsAdapter. A view intent opens the first
 * book matching its data string once the cache is cleared and free storage checked. onCreate adds
 * filtering and item listeners to the list and opens the search UI at once; later results arrive
 * through onNewIntent. Back only finishes this screen, and the context and options menus are
 * suppressed.
 */
package pl.quarotra.ebooki.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.core.BookDocument;
import pl.quarotra.ebooki.core.SearchDictionary;

/**
 * Documents screen listing search results. needsReload is always false here.
 */
public class SearchDocuments extends Documents {

	@Override
	protected boolean needsReload() {
		return false;
	}

	private void search(final String query) {
		if (query != null) {			
			// Each search creates a new adapter and attaches it to the list, replacing the
			// previous one; displayMode is set to 1 before attaching.
			adapter = new DocumentsAdapter(this);
			documentList.clear();
			documentList.addAll(SearchDictionary.getInstance().searchBooks(query));
			displayMode = 1;
			final ListView list = (ListView) findViewById(R.id.listvi);
			list.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ListView list = (ListView) findViewById(R.id.listvi);
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.search_on_documents);
		// Typing while the list has focus filters its rows.
		list.setTextFilterEnabled(true);
		list.setOnItemClickListener(new SearchDocumentsItemClickListener(this));
		list.setOnItemSelectedListener(new SearchDocumentsItemSelectedListener(this));
		onSearchRequested();
	}
	
	protected void handleIntent(Intent intent) {
		if(intent != null) {
	        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	        	final ArrayList docs = SearchDictionary.getInstance().searchBooks(intent.getDataString());
	        	// Empty or null results do nothing; only the first match is opened.
	        	if (docs != null && docs.size() > 0) {
	        		final BookDocument book = (BookDocument) docs.get(0);
	        		if (book != null) {
	        			AppConfig.clearCache();
						if (AppUtils.getFreeStorageBytes() < 5242880L) {
							final KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(this);
							d.setTitle(null);
							d.setMessage(R.string.full_memory);
							d.setPositiveButton(R.string.ok, new SearchDocumentsDismissListener(this));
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
		// setIntent keeps getIntent pointing at the latest search.
		setIntent(intent);
        handleIntent(intent);
	}
	
	@Override
	public boolean onSearchRequested() {
	    startSearch(null, false, null, false);
	    return true;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// Back finishes directly instead of going through the base class's key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Left empty without a super call, so no context menu items are added.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// not filled
	}
	
	/**
	 * Returning false keeps the options menu from showing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return false;
	}
}
