/* Stand-in for the reader engine: a book with the metadata that the engine reads from its file. */
package org.geometerplus.fbreader.library;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.geometerplus.fbreader.formats.oeb.i;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.content.Context;
import pl.quarotra.engineadds.BookFactory;
import pl.quarotra.engineadds.FbrApplicationBridge;

public class b {
	static final String DC_NS = "http://purl.org/dc/elements/1.1/";
	/** The book's file. */
	public final org.geometerplus.zlibrary.core.d.b a_3;
	private String title;
	private final List<a> authors = new ArrayList<a>();

	b(org.geometerplus.zlibrary.core.d.b file) {
		this.a_3 = file;
	}

	/** The book of the file, or null when it can't be read. */
	public static b a(org.geometerplus.zlibrary.core.d.b file) {
		try {
			return open(null, file);
		} catch (IOException e) {
			return null;
		}
	}

	/** Reads the book's metadata; the message of the exception tells why it can't be opened. */
	public static b open(Context context, org.geometerplus.zlibrary.core.d.b file) throws IOException {
		b book = new b(file);
		String path = file.b();
		String ext = file.m();
		BookFactory factory = BookFactory.instance;
		if (file instanceof org.geometerplus.zlibrary.core.d.d) {
			BufferedReader in = new BufferedReader(new InputStreamReader(file.open(context), "UTF-8"));
			book.title = in.readLine();
			in.close();
		} else if (factory != null && ext.equals(factory.getExtension()) && FbrApplicationBridge.instance.isDrmFile(path)) {
			pl.quarotra.engineadds.Book drm = factory.createBook(new File(path));
			book.title = drm.getTitle();
			book.authors.add(new a(drm.getAuthor()));
			drm.getContent().close();
		} else if (!new File(path).isFile()) {
			throw new IOException("no file " + path);
		} else {
			try {
				if (ext.equals("epub")) {
					book.readOpf();
				} else if (ext.equals("fb2")) {
					book.readFb2();
				}
			} catch (Exception e) {
				throw new IOException("can't read " + path + ": " + e.getMessage());
			}
			if (book.title == null) {
				String name = new File(path).getName();
				book.title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			}
		}
		return book;
	}

	private void readOpf() throws Exception {
		ZipFile zip = new ZipFile(a_3.b());
		try {
			Document opf = i.parse(zip, i.opfPath(zip));
			title = text(opf.getElementsByTagNameNS(DC_NS, "title"), 0);
			NodeList creators = opf.getElementsByTagNameNS(DC_NS, "creator");
			for (int k = 0; k < creators.getLength(); k++) {
				authors.add(new a(text(creators, k)));
			}
		} finally {
			zip.close();
		}
	}

	private void readFb2() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document fb2 = factory.newDocumentBuilder().parse(new File(a_3.b()));
		Element info = (Element) fb2.getElementsByTagNameNS("*", "title-info").item(0);
		title = text(info.getElementsByTagNameNS("*", "book-title"), 0);
		NodeList list = info.getElementsByTagNameNS("*", "author");
		for (int k = 0; k < list.getLength(); k++) {
			Element author = (Element) list.item(k);
			String name = "";
			for (String part : new String[] { "first-name", "middle-name", "last-name" }) {
				String value = text(author.getElementsByTagNameNS("*", part), 0);
				if (value != null) {
					name = (name + " " + value).trim();
				}
			}
			authors.add(new a(name));
		}
	}

	private static String text(NodeList list, int index) {
		return index < list.getLength() ? list.item(index).getTextContent().trim() : null;
	}

	/** Title. */
	public String f() {
		return title;
	}

	/** Authors, as {@link a}. */
	public List d() {
		return authors;
	}
}
