/*
 * Consumes every search key event in dialogs built by KeyAwareDialogBuilder, repeats included,
 * unlike the listeners that consume only the first press.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyDialogListener implements DialogInterface.OnKeyListener
{
    final KeyAwareDialogBuilder builder;

    SearchKeyDialogListener(KeyAwareDialogBuilder builder)
    {
        this.builder = builder;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
