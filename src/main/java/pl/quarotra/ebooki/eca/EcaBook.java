/*
 * Adapts an ECA_File to the reader engine's Book type. Title and author pass straight through, and
 * each getContent call decrypts the whole content into a byte array in memory.
 */
package pl.quarotra.ebooki.eca;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.quarotra.ebooki.drm.ECA_File;
import pl.quarotra.engineadds.Book;

/**
 * Ksiazka ECA podawana silnikowi czytnika; tresc odszyfrowywana przy czytaniu.
 */
public class EcaBook extends Book {
	private final ECA_File eca;

	public EcaBook(ECA_File eca) {
		this.eca = eca;
	}

	@Override
	public String getTitle() {
		return eca.getTitle();
	}

	@Override
	public String getAuthor() {
		return eca.getAuthor();
	}

	@Override
	public InputStream getContent() throws IOException {
		try {
			// A non-I/O failure from decryption is rethrown as an IOException that carries only
			// its message, so callers handle a single exception type; the original cause and its
			// stack are dropped.
			return new ByteArrayInputStream(eca.readDecryptedContent());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
}
