/* Stand-in for the reader engine: a text resource shipped with the app as an asset, such as the help. */
package org.geometerplus.zlibrary.core.d;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

public class d extends b {
	d(String path) {
		super(path);
	}

	@Override
	public String m() {
		return "txt";
	}

	@Override
	public InputStream open(Context context) throws IOException {
		if (context == null) {
			throw new IOException("no context for " + path);
		}
		return context.getAssets().open(path.substring(RESOURCE_PREFIX.length()) + ".txt");
	}
}
