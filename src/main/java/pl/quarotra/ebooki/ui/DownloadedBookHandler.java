/*
 * On a nonzero message, looks up the cached BookDocument for the stored path and adds it to the
 * Library. A zero message, or no cached document for that file, leaves the library unchanged.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import pl.quarotra.ebooki.core.BookDocument;

class DownloadedBookHandler extends Handler
{
    final Library.DownloadServiceReceiver receiver;
    private final String path;

    DownloadedBookHandler(Library.DownloadServiceReceiver receiver, String path)
    {
        this.receiver = receiver;
        this.path = path;
    }

    public void handleMessage(Message message)
    {
        if (message.what != 0)
        {
            BookDocument document = BookDocument.getCached(new File(this.path));
            if (document != null)
            {
                this.receiver.library.addBook(document);
            }
        }
    }
}
