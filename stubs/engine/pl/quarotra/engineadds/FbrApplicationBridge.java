/* Stand-in for the reader engine: the hooks through which the engine calls the app. Not the engine itself. */
package pl.quarotra.engineadds;

import android.app.Activity;
import android.content.Context;

public abstract class FbrApplicationBridge {
	public static FbrApplicationBridge instance;

	public abstract void showBookInfo(String path, Context context);

	public abstract boolean isVerbose();

	public abstract void onBookOpened(org.geometerplus.fbreader.library.b book);

	public abstract boolean isStorageReady();

	public abstract boolean initApplicationConfig(Activity activity);

	public abstract void goHome(Activity source);

	public abstract void onBookUpdated(org.geometerplus.fbreader.library.b book);

	public abstract boolean isDrmFile(String fileName);
}
