/*
 * Holds one recently opened entry: its stored file name, open time and owning database.
 */
package pl.quarotra.ebooki.core;

import java.util.Date;

public class RecentBook {
	public String path;
	public Date date;
	final BookDatabase owner;
	public RecentBook(BookDatabase owner, String path, Date date) {
		this.owner = owner;
		this.path = path;
		this.date = date;
	}

}
