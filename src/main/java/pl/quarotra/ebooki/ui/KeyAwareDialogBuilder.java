/*
 * AlertDialog builder whose dialogs consume search key events through a SearchKeyDialogListener
 * attached when the builder is created.
 */
package pl.quarotra.ebooki.ui;

import android.app.AlertDialog;
import android.content.Context;

public class KeyAwareDialogBuilder extends AlertDialog.Builder
{
    public KeyAwareDialogBuilder(Context context)
    {
        super(context);
        this.setOnKeyListener(new SearchKeyDialogListener(this));
    }
}
