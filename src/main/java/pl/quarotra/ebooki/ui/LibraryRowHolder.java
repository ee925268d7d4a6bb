/*
 * Caches the views of one inflated library row, so a reused row needs no findViewById lookups.
 */
package pl.quarotra.ebooki.ui;

import android.widget.ImageView;
import android.widget.TextView;

class LibraryRowHolder {
	TextView titleView;
	TextView authorView;
	TextView sizeView;
	TextView demoView;
	ImageView coverView;
	final LibraryRowAdapter adapter;

	LibraryRowHolder(LibraryRowAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
