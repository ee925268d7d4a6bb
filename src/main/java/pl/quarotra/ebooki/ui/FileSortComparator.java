/*
 * Orders File objects by name or by absolute path, depending on the sort type given at
 * construction.
 */
package pl.quarotra.ebooki.ui;

import java.io.File;
import java.util.Comparator;

public class FileSortComparator implements Comparator<Object> {
	private DocumentsImport$ESortType sortType;

	public FileSortComparator(DocumentsImport$ESortType sortType) {
		this.sortType = sortType;
	}

	private boolean isComparable(Object obj) {
		return obj != null && obj instanceof Comparable;
	}

	public int compareFiles(File file1, File file2) {
		Object obj1 = null;
		Object obj2 = null;
		switch (this.sortType) {
		case SORT_NAME:
			obj1 = file1.getName();
			obj2 = file2.getName();
			break;
		case SORT_PATH:
			obj1 = file1.getAbsolutePath();
			obj2 = file2.getAbsolutePath();
			break;
		}

		// Values that are not Comparable, including null, sort after comparable ones, and two such
		// values compare equal (0). A sort type matched by neither case leaves both values null,
		// so every pair compares equal.
		return !isComparable(obj1) ? (isComparable(obj2) ? 1 : 0)
				: (!isComparable(obj2) ? -1
						: ((Comparable<Object>) obj1).compareTo(obj2));
	}

	@Override
	public int compare(Object first, Object second) {
		File file1 = (File) first;
		File file2 = (File) second;
		return compareFiles(file1, file2);
	}
}
