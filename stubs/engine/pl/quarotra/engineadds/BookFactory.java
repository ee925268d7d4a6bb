/* Stand-in for the reader engine: the hook through which the app opens the books of its own format. */
package pl.quarotra.engineadds;

import java.io.File;
import java.io.IOException;

public abstract class BookFactory {
	public static BookFactory instance;

	/** Extension, without the dot, of the files that this factory opens. */
	public abstract String getExtension();

	public abstract Book createBook(File file) throws IOException;

	public abstract void clearCache();
}
