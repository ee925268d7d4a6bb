/* Stand-in for the reader engine: finds the cover of a book. */
package org.geometerplus.fbreader.library;

public class r {
	/** Cover image of the book, or null when it has none that the engine reads. */
	public static org.geometerplus.zlibrary.core.g.c a(b book) {
		return "epub".equals(book.a_3.m()) ? new org.geometerplus.fbreader.formats.oeb.i().b(book.a_3) : null;
	}
}
