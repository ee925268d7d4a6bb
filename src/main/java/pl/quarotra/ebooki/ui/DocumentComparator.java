/*
 * Comparator for BookDocument lists that orders them by the key chosen at construction: file
 * modification time, lower-cased title or file length, ascending.
 */
package pl.quarotra.ebooki.ui;

import java.util.Comparator;

import pl.quarotra.ebooki.core.BookDocument;

class DocumentComparator implements Comparator {
	private Documents$ESortType sortType;

	public DocumentComparator(Documents$ESortType sortType) {
		this.sortType = sortType;
	}
	
	@SuppressWarnings("unchecked")
	private boolean isComparable(Object o) {
		return (o != null) && (o instanceof Comparable);
	}

	public int compareItems(BookDocument object1, BookDocument object2) {
		Comparable key1 = null;
		Comparable key2 = null;

		// For a sort type not handled below, both keys stay null and every pair compares equal.
		switch (sortType) {
		case SORT_DATE:
			key1 = (Long) object1.getFile().lastModified();
			key2 = (Long) object2.getFile().lastModified();
			break;
		case SORT_TITLE:
			// Lower-casing ignores case: 'Zebra' and 'apple' would give 'Z' (90) before 'a' (97),
			// but compared as 'zebra' and 'apple', apple comes first.
			key1 = object1.getTitle().toLowerCase();
			key2 = object2.getTitle().toLowerCase();
			break;
		case SORT_SIZE:
			key1 = (Long) (object1.getFile().length());
			key2 = (Long) (object2.getFile().length());
			break;
		}
		// A missing key sorts after a present one: null against a key gives 1, a key against null
		// gives -1, and two nulls give 0.
		if (!isComparable(key1)) {
			return isComparable(key2) ? 1 : 0;
		}
		if (!isComparable(key2)) {
			return -1;
		}
		return key1.compareTo(key2);
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((BookDocument) object1, (BookDocument) object2);
	}
}
