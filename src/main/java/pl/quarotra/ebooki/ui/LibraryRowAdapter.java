/*
 * Binds one book to a list row using the view-holder pattern. Its cover logic depends on
 * coverWidth and coverHeight, which the activity holds and which either adapter updates whenever
 * it draws a real cover. A book without a cover gets a placeholder sized to match, when such a
 * size is known.
 */
package pl.quarotra.ebooki.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.core.BookDocument;

class LibraryRowAdapter extends ArrayAdapter {
	final AbstractBookListActivity activity;

	LibraryRowAdapter(AbstractBookListActivity activity) {
		super(activity.getBaseContext(), R.layout.library_row, activity.books);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		LibraryRowHolder holder;

		// A new row is inflated and its child views are looked up once, then stored in a holder
		// kept as the row's tag. A recycled row takes its holder from the tag.
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.library_row, parent, false);

			holder = new LibraryRowHolder(this);
			holder.titleView = (TextView) row.findViewById(R.id.name);
			holder.authorView = (TextView) row.findViewById(R.id.lastname);
			holder.sizeView = (TextView) row.findViewById(R.id.docsizefile);
			holder.demoView = (TextView) row.findViewById(R.id.demo);
			holder.coverView = (ImageView) row.findViewById(R.id.icon);

			row.setTag(holder);
		}
		else {
			holder = (LibraryRowHolder) row.getTag();
		}

		BookDocument book = (BookDocument) getItem(position);
		if (book != null) {
			holder.titleView.setText(book.getTitle());
			String author = book.getAuthor().trim();
			// A blank or whitespace-only author hides the view with GONE, which frees its space.
			// Setting VISIBLE again is needed because a recycled row may have been hidden.
			if (author.length() == 0) {
				holder.authorView.setVisibility(View.GONE);
			}
			else {
				holder.authorView.setText(author);
				holder.authorView.setVisibility(View.VISIBLE);
			}
			holder.sizeView.setText(book.getSize());

			holder.titleView.setTypeface(AppConfig.getFontBold());
			holder.authorView.setTypeface(AppConfig.getFontRegular());
			holder.sizeView.setTypeface(AppConfig.getFontRegular());

			// Both branches set visibility, because a recycled row may still show the previous
			// book's demo label.
			if (book.demo == true)
				holder.demoView.setVisibility(View.VISIBLE);
			else
				holder.demoView.setVisibility(View.GONE);

			book.loadCoverImage();
			if (book.getCover() != null) {
				Bitmap b = book.getCover();
				holder.coverView.setImageBitmap(book.getCover());
				activity.coverHeight = b.getHeight();
				activity.coverWidth = b.getWidth();
			}
			else {
				// If either recorded dimension equals 100, the unscaled branch is used; for
				// example, width 120 and height 100 skips scaling. Otherwise brokenbook is scaled
				// to the recorded cover size, while demo books always get the unscaled demo
				// drawable.
				if (activity.coverHeight != 100 && activity.coverWidth != 100) {
					if (book.getFile().getName().endsWith("_demo.epub")) {
						holder.coverView.setImageResource(R.drawable.demo);
					}
					else {
						AbstractBookListActivity.defaultCover = AppUtils
								.scaleBitmap(
										BitmapFactory
												.decodeResource(
														activity.getResources(),
														R.drawable.brokenbook),
										activity.coverWidth, activity.coverHeight);
						holder.coverView.setImageBitmap(AbstractBookListActivity.defaultCover);
					}
				}
				else {
					if (book.getFile().getName().endsWith("_demo.epub")) {
						holder.coverView.setImageResource(R.drawable.demo);
					}
					else {
						holder.coverView.setImageResource(R.drawable.brokenbook);
					}
				}
			}
		}

		return row;
	}
}
