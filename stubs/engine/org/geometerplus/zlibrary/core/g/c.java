/* Stand-in for the reader engine: an image of a book. */
package org.geometerplus.zlibrary.core.g;

import java.io.IOException;

public abstract class c {
	/** URI of the image. */
	public abstract String e();

	/** The image's bytes. */
	public abstract byte[] d() throws IOException;
}
