/* Stand-in for the reader engine: an author of a book. */
package org.geometerplus.fbreader.library;

public class a {
	/** Display name. */
	public final String a;

	public a(String name) {
		this.a = name;
	}
}
