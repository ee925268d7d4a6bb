/*
 * Lists the orders the Documents screen can sort its books in.
 */
package pl.quarotra.ebooki.ui;

public enum Documents$ESortType {
	SORT_TITLE, 
	SORT_TYPE, 
	SORT_DATE, 
	SORT_SIZE;
}
