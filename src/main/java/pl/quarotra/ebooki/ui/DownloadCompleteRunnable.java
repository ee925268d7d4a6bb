/*
 * Runs after a download broadcast and decides whether the downloaded file should be reported to
 * the handler. It goes on only when the intent carries DOWNLOAD_OK and a path is set, and the file
 * passes the license file filter. It also needs that no library book has the same file name, that
 * the database does not mark the file archived, and that the document loads. It returns silently
 * at the first check that fails.
 */
package pl.quarotra.ebooki.ui;

import android.content.Intent;
import android.os.Handler;

import java.io.File;

import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.BookDatabase;
import pl.quarotra.ebooki.core.BookDocument;

class DownloadCompleteRunnable implements Runnable
{
    final Library.DownloadServiceReceiver receiver;
    private final Intent intent;
    private final String path;
    private final Handler handler;

    DownloadCompleteRunnable(Library.DownloadServiceReceiver receiver, Intent intent, String path,
                             Handler handler)
    {
        this.receiver = receiver;
        this.intent = intent;
        this.path = path;
        this.handler = handler;
    }

    public void run()
    {
        if (this.intent.getBooleanExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", false) &&
            this.path != null)
        {
            File file = new File(this.path);
            if (AppConfig.getLicenseFileFilter().accept(file))
            {
                for (int i = 0; i < this.receiver.library.books.size(); i++)
                {
                    // Duplicates are matched by file name alone, so a file with the same name in
                    // another folder also counts as already present.
                    if (file.getName().equals(
                        ((BookDocument) this.receiver.library.books.get(i)).getFile().getName()))
                    {
                        return;
                    }
                }

                if (BookDatabase.getInstance().isArchived(file))
                {
                    return;
                }
                else
                {
                    // A null result ends the run here, and the handler is not notified.
                    if (BookDocument.loadDocument(this.receiver.library.getApplicationContext(), file)
                        == null)
                    {
                        return;
                    }
                    // The message uses what 1 because a handler such as DownloadedBookHandler
                    // ignores what 0.
                    this.handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
