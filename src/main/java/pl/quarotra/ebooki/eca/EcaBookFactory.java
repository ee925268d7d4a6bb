/*
 * Registers a BookFactory for "eca" files. install replaces the static BookFactory.instance.
 * createBook opens the file through ECA_File and wraps it in an EcaBook, turning every failure
 * into an IOException that keeps only the message. clearCache deletes the file at
 * AppConfig.cacheFile.
 */
package pl.quarotra.ebooki.eca;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.drm.ECA_File;
import pl.quarotra.ebooki.drm.ECA_File.BookException;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;
import pl.quarotra.engineadds.Book;
import pl.quarotra.engineadds.BookFactory;

public class EcaBookFactory extends BookFactory {
	public static void install() {
		BookFactory.instance = new EcaBookFactory();
	}
	
	@Override
	public String getExtension() {
		return "eca";
	}

	@Override
	public Book createBook(File file) throws IOException {
		ECA_File ecaBook = new ECA_File();
		try {
			ecaBook.openBook(file);
			return new EcaBook(ecaBook);
		} catch (NoSuchAlgorithmException e) {
	    	throw new IOException(e.getMessage());
		} catch (BookException e) {
	    	throw new IOException(e.getMessage());
		} catch (HardwareKeyException e) {
	    	throw new IOException(e.getMessage());
		} catch (Exception e) {
	    	throw new IOException(e.getMessage());
		}
	}
	
	@Override
	public void clearCache() {
		new File(AppConfig.cacheFile).delete();
	}
}
