/*
 * List adapter for the library screen that draws one row per BookDocument from
 * Documents.documentList. Rows are recycled: a new row is inflated only when no old view is
 * offered, and its looked-up views are kept in a DocumentRowHolder stored as the view's tag. Each
 * call then fills in title, optional author, size and fonts, and shows either the embedded cover
 * or an icon chosen by file extension.
 */
package pl.quarotra.ebooki.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDocument;

class DocumentsAdapter extends ArrayAdapter<BookDocument> {
	final Documents documents;
	DocumentsAdapter(Documents documents) {
		// The adapter is given Documents.documentList itself, and getView reads that same list, so
		// inserts through the adapter and reads by position stay in step.
		super(documents.getBaseContext(), R.layout.library_row, documents.documentList);
		this.documents = documents;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		DocumentRowHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder attached as
		// tag when that row was created is reused.
		if (convertView == null) {
			ret = documents.getLayoutInflater().inflate(R.layout.library_row, parent, false);
			holder = new DocumentRowHolder(this);
			holder.name = (TextView) ret.findViewById(R.id.name);
			holder.lastName = (TextView) ret.findViewById(R.id.lastname);
			holder.size = (TextView) ret.findViewById(R.id.docsizefile);
			holder.icon = (ImageView) ret.findViewById(R.id.icon);
			ret.setTag(holder);
		} else { 
			ret = convertView;
			holder = (DocumentRowHolder) ret.getTag();
		}
	
		BookDocument doc;
		doc = documents.documentList.get(position);
		holder.name.setText(doc.getTitle());
		// An empty or all-whitespace author hides the line; because rows are recycled, the other
		// branch must make it visible again.
		String author = doc.getAuthor().trim();
		if (author.length() == 0) {
			holder.lastName.setVisibility(View.GONE);
		} else {
			holder.lastName.setText(author);
			holder.lastName.setVisibility(View.VISIBLE);
		}
		holder.size.setText(doc.getSize());
		holder.name.setTypeface(AppConfig.getFontBold());
		holder.lastName.setTypeface(AppConfig.getFontRegular());
		holder.size.setTypeface(AppConfig.getFontRegular());
		// Without an embedded cover, the extension decides the icon; lower-casing lets 'Book.EPUB'
		// match '.epub', and any unknown extension falls back to the app icon.
		Bitmap cover = doc.getCover();
		if (cover == null) {
			String docName = doc.getFile().getName().toLowerCase();
			if (docName.endsWith(".epub")) {
				holder.icon.setImageResource(R.drawable.epub);
			} else if (docName.endsWith(".fb2")) {
				holder.icon.setImageResource(R.drawable.fb2);
			} else if (docName.endsWith(".oeb")) {
				holder.icon.setImageResource(R.drawable.oeb);
			} else if (docName.endsWith(".mobi")) {
				holder.icon.setImageResource(R.drawable.mobi);
			} else if (docName.endsWith(".prc")) {
				holder.icon.setImageResource(R.drawable.prc);
			} else {
				holder.icon.setImageResource(R.drawable.icon);
			}
		} else {
			holder.icon.setImageBitmap(cover);
		}
		return ret;
	}
}
