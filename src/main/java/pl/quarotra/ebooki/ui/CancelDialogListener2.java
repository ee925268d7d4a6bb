/*
 * Dialog button handler whose only action is to cancel its own dialog.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener
{
    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
