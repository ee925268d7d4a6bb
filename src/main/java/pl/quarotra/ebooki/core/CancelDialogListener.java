/*
 * Cancels the dialog on any button click, whichever button was pressed.
 */
package pl.quarotra.ebooki.core;

import android.content.DialogInterface;

class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
