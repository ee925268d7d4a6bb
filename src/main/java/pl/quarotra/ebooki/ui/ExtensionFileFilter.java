/*
 * File filter that accepts names ending in the given extension after lowercasing the name. For
 * example, ".epub" matches "Book.EPUB", but an extension containing capitals never matches.
 */
package pl.quarotra.ebooki.ui;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
	
	final DocumentsImport importer;
	private String extension;

	public ExtensionFileFilter(DocumentsImport importer, String extension) {
		this.importer = importer;
		this.extension = extension;
	}
	
	@Override
	public boolean accept(File name) {
		return name.getName().toLowerCase().endsWith(extension);
	}
}
