/*
 * Shows a book's details in a custom dialog. The file is opened as an ECA_File first; on failure a
 * simple error alert is shown instead and nothing else is built. On success, title, author,
 * publisher, genre and description are copied into the layout's text views with the app's bold or
 * regular font. The cover view opens an enlarged copy through BookCoverClickListener, and the
 * single button closes the dialog.
 */
package pl.quarotra.ebooki.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.drm.ECA_File;

public class BookInfoDialog {
	public static void showBookInfo(File file, Context context) {
		ECA_File book = new ECA_File();
		// Any exception from openBook, of any type, ends here with the error alert; the method
		// returns without building the info dialog.
		try {
			book.openBook(file);
		} catch (Exception e) {
			KeyAwareDialogBuilder dialog = new KeyAwareDialogBuilder(context);
			dialog.setMessage(R.string.book_info_error)
				.setTitle(R.string.Error)
	    	    .setCancelable(false)
	    	    .setPositiveButton(R.string.ok, new CancelClickListener());
	    	AlertDialog alert = dialog.create();
	    	alert.show();
			return;
		}
		
		// Built only after openBook succeeded, since every field below reads from the opened book.
		Dialog dialog = new Dialog(context, R.style.DialogTheme_NoTitleBar);
		dialog.setContentView(R.layout.book_info_window);

		// Title
		TextView bookinfoTitle = (TextView) dialog.findViewById(R.id.bookinfo_title);
		bookinfoTitle.setText(book.getTitle());
		bookinfoTitle.setTypeface(AppConfig.getFontBold());
		
		// Author
		TextView bookinfoAuthor = (TextView) dialog.findViewById(R.id.bookinfo_author);
		bookinfoAuthor.setText(book.getAuthor());
		bookinfoAuthor.setTypeface(AppConfig.getFontRegular());
		
		// Publisher
		TextView bookinfoPublish = (TextView) dialog.findViewById(R.id.bookinfo_publish);
		bookinfoPublish.setText(book.getPublisher());
		bookinfoPublish.setTypeface(AppConfig.getFontRegular());

		// Genre
		TextView bookinfoGenre = (TextView) dialog.findViewById(R.id.bookinfo_genre);
		bookinfoGenre.setText(book.getGenre());
		bookinfoGenre.setTypeface(AppConfig.getFontRegular());

		// Description
		TextView bookinfoDecs = (TextView) dialog.findViewById(R.id.bookinfo_decs);
		bookinfoDecs.setText(book.getDescription());
		bookinfoDecs.setTypeface(AppConfig.getFontRegular());

		ImageView image = (ImageView) dialog.findViewById(R.id.bookinfo_image);
		// The same book object is handed to BookCoverClickListener, which draws its thumbnail
		// again when the cover is tapped.
		book.setCover(image);
		image.setOnClickListener(new BookCoverClickListener(context, book));
		
		// The only button closes the dialog with cancel, not dismiss.
		Button cancel = (Button) dialog.findViewById(R.id.bookinfo_button);
		cancel.setOnClickListener(new DialogCancelListener(dialog));
		cancel.setTypeface(AppConfig.getFontRegular());
		
		dialog.show();
	}

}
