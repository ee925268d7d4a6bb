/*
 * Stand-in for the reader engine's reading screen. It opens the given book as the engine would,
 * calls the app's hooks where the engine calls them, and shows the book's title (or why it could
 * not be opened) on a plain panel. It renders no book content.
 */
package org.geometerplus.android.fbreader;

import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.geometerplus.fbreader.library.b;

import pl.quarotra.engineadds.AbstractUISettings;
import pl.quarotra.engineadds.FbrApplicationBridge;

public class FBReader extends Activity {
	public static final String BOOK_PATH_KEY = "org.geometerplus.android.fbreader.FBReader.BookPath";
	private String path;
	private b book;
	private TextView text;

	/** Opens the book at path. */
	public static void a(Context context, String path) {
		Intent intent = new Intent(context, FBReader.class).putExtra(BOOK_PATH_KEY, path);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FbrApplicationBridge bridge = FbrApplicationBridge.instance;
		AbstractUISettings ui = AbstractUISettings.instance;
		LinearLayout panel = new LinearLayout(this);
		panel.setBackgroundColor(ui.getBackgroundColor());
		ImageView icon = new ImageView(this);
		icon.setImageDrawable(ui.getDrawable2(AbstractUISettings.PanelDrawable.BOOK));
		panel.addView(icon);
		text = new TextView(this);
		text.setTextColor(ui.getTextColor());
		text.setTextSize(20);
		panel.addView(text);
		setContentView(panel);
		if (!bridge.initApplicationConfig(this) || !bridge.isStorageReady()) {
			return;
		}
		path = getIntent().getStringExtra(BOOK_PATH_KEY);
		try {
			book = b.open(this, org.geometerplus.zlibrary.core.d.b.b(path));
			text.setText(book.f());
			bridge.onBookOpened(book);
		} catch (IOException e) {
			text.setText(e.getMessage());
		}
		if (bridge.isVerbose()) {
			Log.v("FBReader", "opened " + path + ": " + text.getText());
		}
	}

	/** The title or message that the screen shows. */
	public String getText() {
		return text.getText().toString();
	}

	@Override
	protected void onPause() {
		if (book != null) {
			FbrApplicationBridge.instance.onBookUpdated(book);
		}
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Info").setIcon(AbstractUISettings.instance.getDrawable2(AbstractUISettings.PanelDrawable.ABOUT_BOOK));
		menu.add(0, 2, 1, "Start").setIcon(AbstractUISettings.instance.getDrawable2(AbstractUISettings.PanelDrawable.HOME));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1 && path != null) {
			FbrApplicationBridge.instance.showBookInfo(path, this);
		} else if (item.getItemId() == 2) {
			FbrApplicationBridge.instance.goHome(this);
		}
		return true;
	}
}
