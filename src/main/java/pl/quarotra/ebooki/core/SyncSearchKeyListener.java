/*
 * Dialog key listener whose onKey returns true, meaning the event is handled, only for
 * KEYCODE_SEARCH with a repeat count of zero; any other result is false, which leaves the event to
 * the dialog.
 */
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

  SyncSearchKeyListener(SyncBook2 syncBook)
  {
    this.syncBook = syncBook;
  }

  // Consumes the first press of the search key.
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Example: holding the search key down gives its next events a repeat count of 1 or more, so
    // those return false.
    return (keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0);
  }
}
