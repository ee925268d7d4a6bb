package pl.quarotra.ebooki.core;

import android.app.Dialog;
import android.view.View;

/**
 * Cancels the given dialog on click, so its cancel listener runs.
 */
class DialogCancelClickListener
  implements View.OnClickListener
{
  private final Dialog dialog;
  final SyncBook2 syncBook;

  DialogCancelClickListener(SyncBook2 paramSyncBook2, Dialog paramDialog)
  {
    this.syncBook = paramSyncBook2;
    this.dialog = paramDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.cancel();
  }
}
