/*
 * Set on the registration progress dialog; consumes a non-repeated search key press so that the
 * dialog does not handle it.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RegistrationKeyListener implements DialogInterface.OnKeyListener
{
    final RegistrationSubmitListener parent;

    RegistrationKeyListener(RegistrationSubmitListener submitListener)
    {
        this.parent = submitListener;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
    }
}
