package pl.quarotra.ebooki.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Set on a dialog so the first search key press stops there; repeats and other keys pass through.
 */
class SyncSearchKeyListener
  implements DialogInterface.OnKeyListener
{
  final SyncBook2 syncBook;

  SyncSearchKeyListener(SyncBook2 paramSyncBook2)
  {
    this.syncBook = paramSyncBook2;
  }

  // Consumes the first press of the search key.
  @Override
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    return (paramInt == KeyEvent.KEYCODE_SEARCH) && (paramKeyEvent.getRepeatCount() == 0);
  }
}
