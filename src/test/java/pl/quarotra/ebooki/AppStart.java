/*
 * Robolectric run of the real launch path. Storage is marked mounted, the launcher intent comes
 * from the package manager, and the splash is built with that intent. The test waits for the
 * splash's delayed message, advances the main looper three seconds, and builds whatever activity
 * the splash started. printTexts walks the view tree depth-first and prints visible non-empty
 * texts, and the decor view is drawn to a bitmap that is saved as a PNG.
 */
package pl.quarotra.ebooki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import pl.quarotra.ebooki.ui.SplashScreen;

/**
 * Starts the app as a launcher does: the application, then the launcher activity of the manifest,
 * with mounted storage as the host's part. Prints the screen that opens after the splash and its
 * texts, and writes its picture to target/start.png. Run it by name (see README); the test suite
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Set before any activity is built, so storage checks during startup already see it
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass fails at once if the launcher class is not an Activity; setup drives the
		// activity through create, start and resume.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The splash posts its delayed message from a thread of its own.
		AppTestCase.waitFor(() -> ((SplashScreen) splash).handler.hasMessages(0));
		// Three seconds of main-looper time run the posted delayed message without real waiting.
		// If the delay were longer, no activity would be started and next would be null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Runs the tasks the new screen posted during setup before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// A zero width or height would make createBitmap throw, so this relies on the decor view
		// having been laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// The quality value of 100 has no effect on lossless PNG output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Views that are hidden or gone are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
