/*
 * Shows the user's favourite books as a subclass of AbstractBookListActivity. hasChanged compares
 * the stored login, the show_broken_files setting and the database's favourites time with the
 * values seen last. loadBooks reloads each favourite from the library folder and drops entries
 * whose files are gone. Context-menu actions open a book or ask before removing one or all
 * favourites, and a download receiver registered on the first resume keeps the list current.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;

import java.io.File;
import java.util.ArrayList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;

public class Favourites extends AbstractBookListActivity {

    /**
     * Holds the value of BookDatabase.getFavouritesTime() from the last loadBooks; hasChanged
     * compares against it.
     */
    private long userId = -1;
    private Favourites$DownloadServiceReceiver downloadReceiver = null;


    @Override
    protected boolean hasChanged() {
        boolean changed = false;

        SharedPreferences prefs = getSharedPreferences("eClicto", Activity.MODE_PRIVATE);

        // Login and the broken-file setting are updated here, but userId only in loadBooks, so a
        // favourites change keeps reporting true until the books are reloaded.
        if (!prefs.getString("login", "").equals(login)
                || userId != BookDatabase.getInstance().getFavouritesTime()
                || showBrokenFiles != prefs.getBoolean("show_broken_files", false)) {
            login = prefs.getString("login", "");
            showBrokenFiles = prefs.getBoolean("show_broken_files", false);
            changed = true;
        }

        return changed;
    }

    @Override
    protected boolean loadBooks(ArrayList books, ProgressDialog dialog) {

        userId = BookDatabase.getInstance().getFavouritesTime();

        books.clear();

        ArrayList fileNames = BookDatabase.getInstance().getFavourites();

        int number = fileNames.size();

        // The dialog maximum is set only when there are favourites.
        if (number > 0) {
            dialog.setMax(number);

            for (int i = 0; i < number; i++) {
                // Names from the database are relative to the library folder: "a.epub" becomes
                // libraryDir + "/a.epub".
                File file = new File(AppConfig.libraryDir + "/" + (String) fileNames.get(i));

                // A favourite whose file is missing is removed from the database and not listed.
                if (file != null && !file.exists()) {
                    BookDatabase.getInstance().removeFavourite(file);
                } else {
                    BookDocument book = BookDocument.loadDocument(getApplicationContext(), file);

                    // Books loaded with an error message are listed only when broken files are
                    // shown.
                    if (book != null
                            && (book.getErrorMessage() == null || isShowBrokenFiles())) {
                        books.add(book);
                    }
                }

                // Progress counts every entry, kept or not: with 3 favourites it goes 1, 2, 3 of a
                // maximum of 3.
                dialog.setProgress(i + 1);
            }
        }

        return true;
    }
    
    /**
     * Checks the position against the adapter but does not store it; selectedIndex, set in
     * onContextItemSelected, is the row the context menu acted on.
     */
    public void confirmRemoveFavourite(int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        final KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
        builder.setTitle(R.string.remove);
        builder.setMessage(R.string.remove_file_from_favs);
        builder.setPositiveButton(R.string.ok, new FavouriteRemoveListener(this)).setNegativeButton(
                R.string.cancel, new FavouriteCancelListener(this));
        builder.show();
    }

    /**
     * Asks before clearing every favourite.
     */
    public void confirmRemoveAll() {
        final KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
        builder.setTitle(R.string.removeAll);
        builder.setMessage(R.string.remove_all_files_from_favs);
        builder.setPositiveButton(R.string.ok, new FavouriteClearListener(this)).setNegativeButton(R.string.cancel,
                new FavouriteDismissListener(this));
        builder.show();
    }
    
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        // Stores the tapped row in selectedIndex before dispatch.
        selectedIndex = info.position;

        int itemId = item.getItemId();
        
        switch (itemId) {
                
        case R.id.favs_ctxmenu_open:
            openBook(selectedIndex);
            return true;
            
        case R.id.favs_ctxmenu_remove:
            confirmRemoveFavourite(selectedIndex);
            return true;
            
        case R.id.favs_ctxmenu_remove_all:
            confirmRemoveAll();
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        BookDocument book = (BookDocument) adapter.getItem(info.position);

        // No menu is built for a position without a book, because returning before the inflate
        // leaves the menu empty.
        if (book == null) {
            return;
        }

        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.favs_ctx, menu);
        menu.setHeaderTitle(R.string.book);
        
    }

    @Override
    public void onResume() {
        super.onResume();
        titleRes = R.string.favourites;
        AppConfig.checkStorage(this);
        // Registered only once, since the field is never reset; the back-reference is set before
        // registerReceiver so onReceive can use it immediately.
        if (downloadReceiver == null) {
            downloadReceiver = new Favourites$DownloadServiceReceiver();
            downloadReceiver.favourites = this;
            registerReceiver(downloadReceiver, new IntentFilter("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED"));
        }
    }

    @Override
    public void finish() {
        // Unregistered here when finishing, while onDestroy covers destruction without finish, so
        // each path unregisters once.
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroyed without finish(), e.g. on rotation: the receiver that onResume registered goes too.
        if (downloadReceiver != null && !isFinishing())
            unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
