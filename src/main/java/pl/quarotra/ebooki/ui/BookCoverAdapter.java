/*
 * Fills a grid cell with one book's cover image, reusing the recycled ImageView when there is one.
 * It reads books from the activity's list, and it writes the size of the last real cover back into
 * the activity, where LibraryRowAdapter uses it to scale placeholders. When no cover loads, it
 * falls back to a drawable resource, scaled to the AppConfig thumbnail size.
 */
package pl.quarotra.ebooki.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.core.BookDocument;

class BookCoverAdapter extends ArrayAdapter {
	final AbstractBookListActivity activity;

	BookCoverAdapter(AbstractBookListActivity activity) {
		super(activity.getBaseContext(), R.layout.gridview, activity.books);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// The layout, scale type and padding are set only on a new view, so recycled views keep
		// them.
		if (convertView == null) { 
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setPadding(100, 5, 100, 10);
		}
		else {
			imageView = (ImageView) convertView;
		}

		BookDocument book = (BookDocument) getItem(position);
		if (book != null) {
			book.loadCoverImage();
			if (book.getCover() != null) {
				Bitmap b = book.getCover();
				imageView.setImageBitmap(b);
				// The last cover drawn sets coverHeight and coverWidth for the whole activity.
				activity.coverHeight = b.getHeight();
				activity.coverWidth = b.getWidth();
			}
			else {
				// Every fallback decodes and scales the drawable again and overwrites the static
				// defaultCover that all adapters share.
				if (book.getFile().getName().endsWith("_demo.epub")) {
					AbstractBookListActivity.defaultCover = AppUtils.scaleBitmap(
							BitmapFactory.decodeResource(activity
									.getResources(), R.drawable.demo),
							AppConfig.thumbWidth,
							AppConfig.thumbHeight);
					imageView.setImageBitmap(AbstractBookListActivity.defaultCover);
				}
				else {
					AbstractBookListActivity.defaultCover = AppUtils.scaleBitmap(
							BitmapFactory.decodeResource(activity
									.getResources(),
									R.drawable.brokenbook), AppConfig.thumbWidth,
							AppConfig.thumbHeight);
					imageView.setImageBitmap(AbstractBookListActivity.defaultCover);
				}
			}
		}
		else {
			AbstractBookListActivity.defaultCover = AppUtils.scaleBitmap(
					BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.pusty), AppConfig.thumbWidth,
					AppConfig.thumbHeight);
			imageView.setImageBitmap(AbstractBookListActivity.defaultCover);
		}
		return imageView;
	}
}
