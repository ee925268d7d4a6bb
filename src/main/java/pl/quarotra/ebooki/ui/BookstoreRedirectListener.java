/*
 * Dialog button handler that opens the Bookstore activity and then finishes the activity that
 * showed the dialog, which removes that activity from the back stack.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import pl.quarotra.ebooki.bookstore.Bookstore;

class BookstoreRedirectListener implements DialogInterface.OnClickListener
{
    private final Activity activity;

    BookstoreRedirectListener(Activity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        this.activity.startActivity(new Intent(this.activity, Bookstore.class));
        this.activity.finish();
    }
}
