/*
 * The four tabs TabFavArchiv can open on, picked by name from the tab_type extra.
 */
package pl.quarotra.ebooki.ui;

public enum TabFavArchiv$ETab {
	CATEGORY,
	AUTHORS,
	ARCHIVES,
	FAVORITES;
}
