/* Stand-in for the reader engine: reads an epub's package document (OPF) and its cover entry. */
package org.geometerplus.fbreader.formats.oeb;

import java.io.IOException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class i {
	static final String OPF_NS = "http://www.idpf.org/2007/opf";

	/** Zip entry name of the OPF, from META-INF/container.xml. */
	public static String opfPath(ZipFile zip) throws Exception {
		Document container = parse(zip, "META-INF/container.xml");
		return ((Element) container.getElementsByTagNameNS("*", "rootfile").item(0)).getAttribute("full-path");
	}

	public static Document parse(ZipFile zip, String entry) throws Exception {
		if (zip.getEntry(entry) == null) {
			throw new IOException("no " + entry + " in " + zip.getName());
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(entry)));
	}

	/** The cover image of the epub, or null when its OPF names none. */
	public org.geometerplus.zlibrary.core.g.c b(org.geometerplus.zlibrary.core.d.b file) {
		try {
			ZipFile zip = new ZipFile(file.b());
			try {
				String opf = opfPath(zip);
				Document doc = parse(zip, opf);
				String coverId = null;
				NodeList metas = doc.getElementsByTagNameNS(OPF_NS, "meta");
				for (int k = 0; k < metas.getLength(); k++) {
					Element meta = (Element) metas.item(k);
					if ("cover".equals(meta.getAttribute("name"))) {
						coverId = meta.getAttribute("content");
					}
				}
				NodeList items = doc.getElementsByTagNameNS(OPF_NS, "item");
				for (int k = 0; k < items.getLength(); k++) {
					Element item = (Element) items.item(k);
					if (item.getAttribute("id").equals(coverId) || item.getAttribute("properties").contains("cover-image")) {
						String dir = opf.contains("/") ? opf.substring(0, opf.lastIndexOf('/') + 1) : "";
						return new org.geometerplus.zlibrary.core.g.g(file.b(), dir + item.getAttribute("href"));
					}
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
