/*
 * Shows a book's thumbnail enlarged in a title-less dialog when the cover view is tapped; tapping
 * the enlarged image dismisses that dialog again.
 */
package pl.quarotra.ebooki.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.drm.ECA_File;

class BookCoverClickListener implements View.OnClickListener {
	private final ECA_File book;
	private final Context context;
	BookCoverClickListener(Context context, ECA_File book) {
		this.context = context;
		this.book = book;
	}
	@Override
	public void onClick(View v) {
		Dialog dialog = new Dialog(context, R.style.DialogTheme_NoTitleBar);
		dialog.setContentView(R.layout.image);
		// The image view exists only after setContentView has inflated R.layout.image, so this
		// lookup must come after it.
		ImageView cover = (ImageView) dialog.findViewById(R.id.image);
		book.setThumbnail(cover);
		cover.setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.show();
	}
}
