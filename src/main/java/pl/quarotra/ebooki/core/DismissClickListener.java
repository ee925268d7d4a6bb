/*
 * Cancels the dialog on any button click; showMessageDialog uses it for its OK button.
 */
package pl.quarotra.ebooki.core;

import android.content.DialogInterface;

class DismissClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
