/* Stand-in for the reader engine: a file the engine opens, by path. */
package org.geometerplus.zlibrary.core.d;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

public class b {
	/** Prefix of the paths that name a resource shipped with the app instead of a file. */
	public static final String RESOURCE_PREFIX = "^^^";
	final String path;

	protected b(String path) {
		this.path = path;
	}

	public static b b(String path) {
		return path.startsWith(RESOURCE_PREFIX) ? new d(path) : new b(path);
	}

	/** Path of the file. */
	public String b() {
		return path;
	}

	/** Short name, for logs. */
	public String c() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** Extension, lower case, without the dot. */
	public String m() {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
	}

	public InputStream open(Context context) throws IOException {
		return new FileInputStream(path);
	}
}
