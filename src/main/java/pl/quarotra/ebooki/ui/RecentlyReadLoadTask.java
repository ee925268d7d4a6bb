/*
 * Background task that fills the given list through RecentlyRead.loadBooks while passing it the
 * progress dialog. After loading returns, it dismisses the dialog and sends message 0, so the
 * handler learns of the result only after the list is filled.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;

class RecentlyReadLoadTask implements Runnable
{
    final RecentlyRead recentlyRead;
    private final ArrayList books;
    private final ProgressDialog progressDialog;
    private final Handler handler;

    RecentlyReadLoadTask(RecentlyRead recentlyRead, ArrayList books,
                         ProgressDialog progressDialog, Handler handler)
    {
        this.recentlyRead = recentlyRead;
        this.books = books;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }

    public void run()
    {
        this.recentlyRead.loadBooks(this.books, this.progressDialog);
        this.progressDialog.dismiss();
        this.handler.sendEmptyMessage(0);
    }
}
