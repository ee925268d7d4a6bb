/* Stand-in for the reader engine: turns book images into Android image data. */
package org.geometerplus.zlibrary.ui.android.b;

import java.io.IOException;

public class c {
	private static final c INSTANCE = new c();

	public static c a() {
		return INSTANCE;
	}

	/** Image data of the image, or null when it can't be read. */
	public b b(org.geometerplus.zlibrary.core.g.c image) {
		try {
			byte[] bytes = image.d();
			return bytes == null ? null : new b(bytes);
		} catch (IOException e) {
			return null;
		}
	}
}
