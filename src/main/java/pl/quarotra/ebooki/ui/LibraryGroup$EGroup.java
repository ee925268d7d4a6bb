/*
 * Two grouping modes; CATEGORY is LibraryGroup's default when the extra is absent.
 */
package pl.quarotra.ebooki.ui;

/**
 * How LibraryGroup groups the library's books; the "group_by" extra carries the constant name.
 */
public enum LibraryGroup$EGroup {
	CATEGORY,
	AUTHOR
}
