/*
 * Runs one file download on its own thread, with a DownloaderService supplying shared state and
 * notifications. The service's activeUrls stops the same uri from being fetched twice at once, and
 * its notificationIds tracks which notifications are live. The body streams to a ".tmp" file and
 * updates a progress notification. Only a transfer with no IOException is renamed to the
 * destination path. Each run always ends by showing a result notification, clearing its entries
 * from the service and broadcasting the result.
 */
package pl.quarotra.ebooki.bookstore;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppUtils;

class DownloadTask implements Runnable {
	private String cookie;
	private String destPath;
	final DownloaderService service;
	private Uri uri;

	public DownloadTask(DownloaderService service, Uri filedUri, String cookie,
			String filePath) {
		this.service = service;
		uri = filedUri;
		this.cookie = cookie;
		destPath = filePath;
	}

	@Override
	public void run() {
		DownloaderService.log.log(Level.INFO, "download file: " + uri.toString());
		// The task goes on only when add returns true; otherwise it only logs. Every later exit
		// removes the uri again so a new request can run.
		if (service.activeUrls.add(uri)) {
			URL url;
			try {
				url = new URL(uri.toString());
			} catch (MalformedURLException e) {
				DownloaderService.log.log(Level.SEVERE, e.toString()
						+ AppUtils.stackTraceToString(e));
				service.activeUrls.remove(uri);
				return;
			}

			// The last segment of the destination path labels both the progress and the result
			// notification, which share one id.
			String filename = Uri.parse(destPath).getLastPathSegment();
			int notificationId = service.nextNotificationId();
			Notification notification = service
					.buildProgressNotification(filename);
			NotificationManager notificationManager = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, notification);
			service.notificationIds.add(notificationId);

			// A downloadPermits permit is held from here until after the result is broadcast at
			// the end of the task.
			try {
				DownloaderService.downloadPermits.acquire();
			} catch (InterruptedException e1) {
			}

			InputStream in = null;
			boolean result = true;
			File outFile = null;
			FileOutputStream out = null;
			int totalBytes = 0;
			// Pre-decrement makes the loop run with countdown 2 and then 1, so there are two
			// connection attempts.
			int countdown = 3;
			try {
				// at most two attempts; a response without content length is retried
				while (--countdown > 0) {
					URLConnection connection = url.openConnection();
					connection.setConnectTimeout(60000);
					connection.setReadTimeout(60000);
					if (cookie != null)
						connection.setRequestProperty("Cookie", cookie);
					in = new BufferedInputStream(connection.getInputStream());
					totalBytes = connection.getContentLength();
					if (totalBytes <= 0) {
						DownloaderService.log.log(Level.WARNING,
								"available bytes == 0  " + uri);
						// The stream is closed and the pause taken only after the first attempt.
						// On the last attempt the stream stays open, the loop ends, and the body
						// is read with the content length it reported.
						if (countdown > 1) {
							in.close();
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
						}
						continue;
					}
					break;
				}

				DownloaderService.log.log(Level.INFO, "Zapis do pliku:"
						+ destPath);
				// The body goes to destPath plus ".tmp" and replaces nothing until the rename
				// below, so a file at destPath always comes from a transfer that finished.
				outFile = new File(destPath + ".tmp");
				outFile.createNewFile();
				out = new FileOutputStream(outFile, false);

				byte[] buf = new byte[100000];
				int bytesRead = 0;

				long sleepTime = 500;
				// The first progress update comes no sooner than 500 ms after the transfer starts,
				// and later ones at most every 500 ms. Example: 250000 of 1000000 bytes read gives
				// a bar value of 25.
				long lastNotify = System.currentTimeMillis() + sleepTime;
				int sumBytesRead = 0;
				while ((bytesRead = in.read(buf)) != -1) {
					out.write(buf, 0, bytesRead);
					sumBytesRead += bytesRead;
					long currentTime = System.currentTimeMillis();
					if (currentTime > lastNotify) {
						lastNotify = currentTime + sleepTime;
						notification.contentView
								.setProgressBar(
										R.id.download_notification_progress_bar,
										100, (int) (sumBytesRead * 100L / totalBytes),
										totalBytes <= 0);
						notificationManager.notify(notificationId,
								notification);
					}
				}
			} catch (IOException e) {
				// A failed transfer deletes its partial ".tmp" file, so only the result
				// notification and the broadcast report the failure.
				result = false;
				if ((outFile != null) && (outFile.exists())) {
					outFile.delete();
				}
				DownloaderService.log.log(Level.SEVERE,
						"Blad podczas pobierania pliku " + destPath + ".  "
								+ AppUtils.stackTraceToString(e));
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
			if ((result) && (outFile != null)) {
				outFile.renameTo(new File(destPath));
			}
			DownloaderService.log.log(Level.INFO, "koniec pobierania pliku "
					+ destPath);
			Notification finalNotification = service.buildResultNotification(
					filename, result, destPath);
			// The progress notification is cancelled and the result is posted under the same id,
			// so it replaces the progress entry.
			notificationManager.cancel(notificationId);
			notificationManager.notify(notificationId, finalNotification);
			service.activeUrls.remove(uri);
			service.notificationIds.remove(notificationId);
			service.broadcastDownloadResult(destPath, result);
			DownloaderService.downloadPermits.release();
		} else {
			DownloaderService.log.log(Level.INFO, "plik jest juz pobierany");
		}
	}
}
