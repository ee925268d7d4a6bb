/*
 * Theme settings with fixed colours and a panel icon map loaded once from app resources.
 * initialize must run before the shared instance is read, because it creates the object and stores
 * it in the static instance field. The constructor fills the map through loadDrawables.
 * getDrawable2 looks icons up in that map, with a fallback for missing entries.
 */
package pl.quarotra.ebooki.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.EnumMap;

import pl.quarotra.ebooki.R;
import pl.quarotra.engineadds.AbstractUISettings;

public class ThemeUISettings extends AbstractUISettings {

	/**
	 * EnumMap keyed by PanelDrawable; only the entries put by loadDrawables exist, and any other
	 * key reads as null.
	 */
	protected final EnumMap<PanelDrawable, Drawable> drawables = new EnumMap<PanelDrawable, Drawable>(
			PanelDrawable.class);

	protected ThemeUISettings(Context context) {
		loadDrawables(context, drawables);
	}

	public static void initialize(Context context) {
		// Each call replaces the shared instance and reloads every drawable.
		instance = new ThemeUISettings(context);
	}

	/**
	 * Puts 16 entries into the map; a panel type not listed here has no drawable of its own.
	 */
	protected static void loadDrawables(Context context,
			EnumMap<PanelDrawable, Drawable> drawables) {
		drawables.put(PanelDrawable.BOOK, context.getResources().getDrawable(
				R.drawable.book));
		drawables.put(PanelDrawable.NAVIGATION, context.getResources()
				.getDrawable(R.drawable.navigation));
		drawables.put(PanelDrawable.TEXT_SIZE, context.getResources()
				.getDrawable(R.drawable.text_size));
		drawables.put(PanelDrawable.SETTINGS, context.getResources()
				.getDrawable(R.drawable.settings));
		drawables.put(PanelDrawable.HOME, context.getResources().getDrawable(
				R.drawable.home60));
		drawables.put(PanelDrawable.SEARCH, context.getResources().getDrawable(
				R.drawable.search60));
		drawables.put(PanelDrawable.ABOUT_BOOK, context.getResources()
				.getDrawable(R.drawable.about_book));
		drawables.put(PanelDrawable.TOC, context.getResources().getDrawable(
				R.drawable.toc));
		drawables.put(PanelDrawable.BOOKMARKS, context.getResources()
				.getDrawable(R.drawable.bookmarks));
		drawables.put(PanelDrawable.MOON, context.getResources().getDrawable(
				R.drawable.moon));
		drawables.put(PanelDrawable.SUN, context.getResources().getDrawable(
				R.drawable.sun));
		drawables.put(PanelDrawable.PREFS, context.getResources().getDrawable(
				R.drawable.prefs));
		drawables.put(PanelDrawable.POPUP_BG, context.getResources()
				.getDrawable(R.drawable.popup));
		drawables.put(PanelDrawable.ARROW_UP, context.getResources()
				.getDrawable(R.drawable.arrow_up));
		drawables.put(PanelDrawable.ARROW_DOWN, context.getResources()
				.getDrawable(R.drawable.arrow_down));
		drawables.put(PanelDrawable.BOOKMARK, context.getResources()
				.getDrawable(R.drawable.add_bookmark));
	}

	@Override
	public int getTextColor() {
		// Fully opaque black.
		return Color.argb(255, 0, 0, 0);
	}

	@Override
	public int getBackgroundColor() {
		// Light grey with alpha 215 of 255, about 84% opaque, so content behind shows through
		// slightly.
		return Color.argb(215, 235, 235, 235);
	}

	@Override
	public Drawable getDrawable2(PanelDrawable type) {
		Drawable d = this.drawables.get(type);
		// A missing type falls back to the PREFS drawable, so callers get null only if PREFS
		// itself is absent.
		return d != null ? d : this.drawables.get(PanelDrawable.PREFS);
	}
}
