/* Stand-in for the reader engine: the colours and icons that the app gives the engine's panel. */
package pl.quarotra.engineadds;

import android.graphics.drawable.Drawable;

public abstract class AbstractUISettings {
	public static AbstractUISettings instance;

	public enum PanelDrawable {
		BOOK, NAVIGATION, TEXT_SIZE, SETTINGS, HOME, SEARCH, ABOUT_BOOK, TOC, BOOKMARKS, MOON, SUN, PREFS, POPUP_BG, ARROW_UP, ARROW_DOWN, BOOKMARK
	}

	public abstract int getTextColor();

	public abstract int getBackgroundColor();

	public abstract Drawable getDrawable2(PanelDrawable type);
}
