/* Stand-in for the reader engine: an image stored as an entry of a zip file, such as an epub's cover. */
package org.geometerplus.zlibrary.core.g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class g extends c {
	private final String path;
	private final String entry;

	public g(String path, String entry) {
		this.path = path;
		this.entry = entry;
	}

	@Override
	public String e() {
		return "imagefile://" + path + ":" + entry + "\0";
	}

	/** True when the image can be read at once. */
	public boolean c() {
		return true;
	}

	/** Makes the image readable. */
	public void b() {
	}

	@Override
	public byte[] d() throws IOException {
		ZipFile zip = new ZipFile(path);
		try {
			InputStream in = zip.getInputStream(zip.getEntry(entry));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			zip.close();
		}
	}
}
