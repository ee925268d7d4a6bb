/*
 * Sort orders for book lists: by title, date, author or size.
 */
package pl.quarotra.ebooki.ui;

public enum AbstractBookListActivity$ESortType 
{
	SORT_TITLE,
	SORT_DATE,
	SORT_AUTHOR,
	SORT_SIZE
}
