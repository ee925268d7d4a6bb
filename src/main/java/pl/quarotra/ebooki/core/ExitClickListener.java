/*
 * Shuts the app down from an error dialog: closes the book database if one exists, finishes the
 * activity, logs the reason text, closes logging, then ends the process.
 */
package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.logging.Level;

class ExitClickListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;
  private final int messageResId;

  ExitClickListener(Activity activity, int messageResId)
  {
    this.activity = activity;
    this.messageResId = messageResId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (BookDatabase.getInstance() != null)
    {
      BookDatabase.getInstance().close();
    }
    this.activity.finish();
    String reason = this.activity.getString(this.messageResId);
    AppConfig.logger.log(Level.SEVERE, "application closed reason: " + reason);
    // Closing the handler flushes the SEVERE record before System.exit stops the process.
    AppConfig.closeLogging();
    System.exit(0);
  }
}
