/*
 * Holds the four views of one library row so DocumentsAdapter can refill a recycled row without
 * calling findViewById again.
 */
package pl.quarotra.ebooki.ui;

import android.widget.ImageView;
import android.widget.TextView;

class DocumentRowHolder {
	final DocumentsAdapter adapter;
	DocumentRowHolder(DocumentsAdapter adapter) {
		this.adapter = adapter;
	}
	TextView name;
	TextView lastName;
	ImageView icon;
	TextView size;
}
