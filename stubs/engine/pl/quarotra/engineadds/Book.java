/* Stand-in for the reader engine: a book that the app hands to the engine through BookFactory. */
package pl.quarotra.engineadds;

import java.io.IOException;
import java.io.InputStream;

public abstract class Book {
	public abstract String getTitle();

	public abstract String getAuthor();

	/** The book's content as the engine reads it. */
	public abstract InputStream getContent() throws IOException;
}
