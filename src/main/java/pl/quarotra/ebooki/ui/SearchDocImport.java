/*
 * Import screen whose list comes from SearchDictionary. Typed queries go through searchFiles into
 * importFiles. A view intent, as from a suggestion, resolves its data string through searchBooks
 * and opens the first hit after clearing the cache and checking free storage. onCreate opens the
 * search UI immediately, and later results arrive through onNewIntent. Context and options menus
 * are suppressed.
 */
package pl.quarotra.ebooki.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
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
 * Import screen whose file list comes only from search, so refreshIfChanged does nothing.
 */
public class SearchDocImport extends DocumentsImport {

	@Override
	protected void refreshIfChanged() {
	}
	
	/**
	 * Each search builds a new adapter and attaches it to the list, dropping the old adapter's
	 * state. viewType is forced to 1 afterwards.
	 */
	private void search(final String query) {
		if (query != null) {
			importAdapter = new ImportFileAdapter(this);
			importFiles.clear();
			importFiles.addAll(SearchDictionary.getInstance().searchFiles(query));
			// The new adapter is notified only when hasDirectoryChanged reports a change; either
			// way it is attached to the list right after.
			if (hasDirectoryChanged()) {
				importAdapter.notifyDataSetChanged();
			}
			// Set before the adapter is attached to the list.
			viewType = 1;
			final ListView list = (ListView) findViewById(R.id.listvi);
			list.setAdapter(importAdapter);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.search_on_documents);
		onSearchRequested();
	}
	
	protected void handleIntent(Intent intent) {
		if(intent != null) {
	        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	        	final ArrayList docs = SearchDictionary.getInstance().searchBooks(intent.getDataString());
	        	if (docs != null && docs.size() > 0) {
	        		final BookDocument book = (BookDocument) docs.get(0);
	        		if (book != null) {
	        			AppConfig.clearCache();
						// Below 5242880 free bytes a message is shown instead of opening the book.
						if (AppUtils.getFreeStorageBytes() < 5242880L) {
							final KeyAwareDialogBuilder d = new KeyAwareDialogBuilder(this);
							d.setTitle(null);
							d.setMessage(R.string.full_memory);
							d.setPositiveButton(R.string.ok, new SearchDocImportDismissListener(this));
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
		// Keeps getIntent in step with the latest search.
		setIntent(intent);
        handleIntent(intent);
	}
	
	@Override
	public boolean onSearchRequested() {
	    startSearch(null, false, null, false);
	    return true;
	}
	
	/**
	 * Empty and without a super call, so no items are added to the context menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// not filled
	}
	
	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
