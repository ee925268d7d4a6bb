/*
 * Runs book downloads requested by BookstoreDownloadListener. Each start intent carrying a
 * filename extra spawns its own low-priority thread running a DownloadTask with the URL, the
 * cookie and the destination path. The service gives those tasks shared helpers: progress and
 * result notifications, unique notification ids, and a broadcast announcing the downloaded file.
 * Notification ids held in notificationIds are cancelled in onDestroy.
 */
package pl.quarotra.ebooki.bookstore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.net.Authenticator;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

import org.geometerplus.android.fbreader.FBReader;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;

public class DownloaderService extends Service {
	static final Logger log = AppConfig.getLogger("DownloaderService");

	/**
	 * Fair semaphore of five permits. Being static, it is shared by every service instance.
	 */
	static final Semaphore downloadPermits = new Semaphore(5, true);
	/**
	 * Synchronized sets, because download threads and the main thread both touch them. Iteration
	 * still has to lock the set, as onDestroy does.
	 */
	Set activeUrls = Collections.synchronizedSet(new HashSet());
	Set notificationIds = Collections.synchronizedSet(new HashSet());

	private final IBinder binder = new DownloadBinder(this);
	private volatile int notificationIdCounter = 0x10000000;

	/**
	 * The notification uses the custom download_notification layout, with an empty progress text
	 * and a bar at 0 of 100. The ongoing flag keeps the user from clearing it while the download
	 * runs.
	 */
	final Notification buildProgressNotification(String title) {
		final RemoteViews notificationView = new RemoteViews(getPackageName(),
				R.layout.download_notification);
		notificationView.setTextViewText(R.id.download_notification_title, title);
		notificationView.setTextViewText(R.id.download_notification_progress_text, "");
		notificationView.setProgressBar(R.id.download_notification_progress_bar, 100, 0, false);
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		final Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.contentView = notificationView;
		notification.contentIntent = contentIntent;
		return notification;
	}

	/**
	 * On success the ticker text is null and the message reads download finished. On failure both
	 * the ticker and the message are the download error string.
	 */
	final Notification buildResultNotification(String title, boolean success, String localPath) {
		final String friendlyTitle;
		final String notificationMessage;

		if (success) {
			friendlyTitle = null;
			notificationMessage = getString(R.string.download_finished);

		} else {
			friendlyTitle = getString(R.string.download_error);
			notificationMessage = getString(R.string.download_error);
		}

		final Notification notification = new Notification(android.R.drawable.stat_sys_download_done, friendlyTitle, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		final Intent barIntent;

		if (success) {
			barIntent = new Intent(getBaseContext(), FBReader.class);
			if (localPath != null)
				barIntent.putExtra("org.geometerplus.android.fbreader.FBReader.BookPath", localPath);
			// A unique action per call makes each intent differ for PendingIntent matching, so
			// FLAG_UPDATE_CURRENT does not reuse one notification's book path for another.
			barIntent.setAction("actionstring" + System.currentTimeMillis());
		} else {
			barIntent = new Intent();
		}

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, barIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), title, notificationMessage, contentIntent);

		return notification;
	}

	/**
	 * Hands out ids from 0x10000000 to 0x1FFFFFFF and wraps back to the start after returning the
	 * top value. It is synchronized because several download threads may ask at once.
	 */
	final synchronized int nextNotificationId() {
		final int result = notificationIdCounter;
		if (notificationIdCounter == 0x1FFFFFFF) {
			notificationIdCounter = 0x10000000;
		} else {
			++notificationIdCounter;
		}
		return result;
	}

	/**
	 * Announces the finished file on the FILE_DOWNLOADED action with its path and success flag.
	 */
	public void broadcastDownloadResult(String localPath, boolean success) {
		Intent intent = new Intent("pl.quarotra.ebooki.bookstore.FILE_DOWNLOADED");
		intent.putExtra("pl.quarotra.ebooki.bookstore.FILE_PATH", localPath);
		intent.putExtra("pl.quarotra.ebooki.bookstore.DOWNLOAD_OK", success);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.installCrashHandler(this);
		// When tracing is enabled, installs a process-wide default Authenticator used by java.net
		// connections.
		if (AppConfig.traceEnabled)
			Authenticator.setDefault(new CredentialsAuthenticator(this));
	}

	@Override
	public void onDestroy() {
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (notificationIds) {
			for (Iterator i = notificationIds.iterator(); i.hasNext(); ) {
				nm.cancel(((Integer) i.next()).intValue());
			}
			notificationIds.clear();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart of this sticky service delivers a null intent, which is ignored.
		if (intent != null) {
			super.onStartCommand(intent, flags, startId);
			String fileName = intent.getStringExtra("filename");
			if (fileName != null) {
				// Each request gets its own thread. The intent data is the download URL, and the
				// cookie extra may be null.
				DownloadTask downloadTask = new DownloadTask(this, intent.getData(), intent.getStringExtra("cookie"), fileName);
				Thread downloadThread = new Thread(downloadTask);
				downloadThread.setPriority(Thread.MIN_PRIORITY);
				downloadThread.setName("download file: " + fileName);
				downloadThread.start();
			}
		}
		return START_STICKY;
	}
}
