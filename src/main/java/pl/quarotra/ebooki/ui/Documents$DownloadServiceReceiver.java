/*
 * Handles a finished-download broadcast for the Documents screen by reading the file path extra
 * and passing the intent to a DownloadRunnable.
 */
package pl.quarotra.ebooki.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Documents$DownloadServiceReceiver extends BroadcastReceiver {

    final Documents documents;
    
    public Documents$DownloadServiceReceiver(Documents documents) {
        this.documents = documents;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String filePath = intent.getStringExtra("pl.quarotra.ebooki.bookstore.FILE_PATH");
        // The ReceiverHandler is bound to this receiver and the downloaded path, and it is given
        // to the runnable.
        final ReceiverHandler handler = new ReceiverHandler(this, filePath);
        
        // The work runs on a separate, named thread rather than inside onReceive.
        Thread thread = new Thread(new DownloadRunnable(this, intent, handler));
        thread.setName("Documents.DownloadServiceReceiver thread");
        thread.start();
    }

}
