/*
 * Orders BookDocument items by a chosen sort type. compare casts both arguments and passes them to
 * compareItems, which ranks null books first, then error status, then a key picked by sortType and
 * compared by its natural order.
 */
package pl.quarotra.ebooki.ui;

import java.util.Comparator;

import pl.quarotra.ebooki.core.BookDocument;

public class BookComparator implements Comparator {

	private AbstractBookListActivity$ESortType sortType;

	public BookComparator(AbstractBookListActivity$ESortType sort) {
		sortType = sort;
	}

	private boolean isComparable(Object o) {
		return o != null && o instanceof Comparable;
	}

	public int compareItems(BookDocument b1, BookDocument b2) {
		// Null books sort last. Both null gives 0, only b1 null gives 1, and only b2 null gives
		// -1.
		if (b1 == null || b2 == null && (b1 != null || b2 != null)) {
			return (b1 == null && b2 == null) ? 0 : b1 == null ? 1 : -1;
		}
		String err1 = b1.getErrorMessage();
		String err2 = b2.getErrorMessage();
		// Books with an error message sort before those without
		if ((err1 == null || err2 == null) && err1 != err2) {
			// Reached only when exactly one message is null. b1 having a message yields 1 and b2
			// having one yields -1.
			return (err1 != null) ? 1 : -1;
		}
		Object o1 = null;
		Object o2 = null;
		switch (sortType) {
			case SORT_TITLE:
				o1 = b1.getTitle().toLowerCase();
				o2 = b2.getTitle().toLowerCase();
				break;
			// length and lastModified return longs, which are boxed to Long, so smaller files and
			// older files come first.
			case SORT_SIZE:
				o1 = b1.getFile().length();
				o2 = b2.getFile().length();
				break;
			case SORT_DATE:
				o1 = b1.getFile().lastModified();
				o2 = b2.getFile().lastModified();
				break;
			case SORT_AUTHOR:
				o1 = b1.getAuthor().toLowerCase();
				o2 = b2.getAuthor().toLowerCase();
				break;
			default:
				o1 = err1;
				o2 = err2;
				break;
		}
		// A key that is null or not Comparable ranks after a comparable one, and two such keys
		// tie. For example, the default case with neither book in error gives 0.
		if (!isComparable(o1)) {
			if (isComparable(o2))
				return 1;
			else
				return 0;
		}
		if (!isComparable(o2))
			return -1;
		return ((Comparable) o1).compareTo(o2);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		BookDocument b1 = (BookDocument) lhs;
		BookDocument b2 = (BookDocument) rhs;
		return compareItems(b1, b2);
	}
}
