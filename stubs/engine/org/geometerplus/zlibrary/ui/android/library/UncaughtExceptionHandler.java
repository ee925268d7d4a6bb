/* Stand-in for the reader engine: its crash handler, which logs the error and hands it on. */
package org.geometerplus.zlibrary.ui.android.library;

import android.content.Context;
import android.util.Log;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	public UncaughtExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		Log.e(context.getPackageName(), "uncaught exception in " + thread.getName(), error);
		if (previous != null && !(previous instanceof UncaughtExceptionHandler)) {
			previous.uncaughtException(thread, error);
		}
	}
}
