/*
 * Cancels the dialog given at construction whenever the view this listener is attached to is
 * clicked; the dialog reference stays fixed for the listener's lifetime.
 */
package pl.quarotra.ebooki.core;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener
  implements View.OnClickListener
{
  private final Dialog dialog;
  final SyncBook2 syncBook;

  DialogCancelClickListener(SyncBook2 syncBook, Dialog dialog)
  {
    this.syncBook = syncBook;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.cancel();
  }
}
