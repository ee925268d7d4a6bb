/* Stand-in for the reader engine: image data that gives a Bitmap of a wanted size. */
package org.geometerplus.zlibrary.ui.android.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class b {
	private final byte[] bytes;

	b(byte[] bytes) {
		this.bytes = bytes;
	}

	/** The image scaled to fit maxWidth x maxHeight, or null when it can't be decoded. */
	public Bitmap a(int maxWidth, int maxHeight) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
