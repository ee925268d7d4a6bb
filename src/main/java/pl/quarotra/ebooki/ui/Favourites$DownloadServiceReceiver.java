/*
 * Updates a book's row in the Favourites list when a successful download of a file accepted by the
 * licence filter is broadcast. If the file is already listed, the old row is removed. If it was
 * listed, or the database marks it as a favourite, the book is reloaded, inserted at the top and
 * the current sort type is applied again.
 */
package pl.quarotra.ebooki.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;

public class Favourites$DownloadServiceReceiver extends BroadcastReceiver {

    /**
     * Set by Favourites.onResume right after construction and before registration, so it is in
     * place when broadcasts arrive.
     */
    Favourites favourites;

    @Override
    public void onReceive(Context context, Intent intent) {

        String filePath = intent
                .getStringExtra("pl.quarotra.ebooki.bookstore.FILE_PATH");

        if (intent.getBooleanExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", false) && filePath != null) {
            
            File file = new File(filePath);
            if (AppConfig.getLicenseFileFilter().accept(file)) {

                boolean exists = false;
                
                for (int i=0; i < favourites.books.size(); i++) {
                    // Files are matched by File.equals, and only the first matching row is
                    // removed.
                    if (file.equals(((BookDocument)favourites.books.get(i)).getFile())) {
                        favourites.adapter.remove((BookDocument)favourites.books.get(i));
                        exists = true;
                        break;
                    }
                }
                
                if (exists || BookDatabase.getInstance().isFavourite(file)) {
                    BookDocument document = BookDocument.loadDocument(
                            favourites.getApplicationContext(),
                            new File(filePath));
                    // If reloading fails, the old row stays removed and nothing takes its place.
                    if (document != null) {
                        favourites.adapter.insert(document, 0);
                        favourites.setSortType(favourites.sortType);
                    }
                }
            }
        }
    }
    
}
