/*
 * Serializable record of a book's metadata, its packed file list and the ownership fields (owner,
 * chscksum) that ECA_File reads from content.dat and checks when a book is opened.
 */
package pl.quarotra.ebooki.drm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ECA_Book implements Serializable {

	public int version = 1;
	public List files;
	public String author = "";
	public String title = "";
	public String subtitle = "";
	public String description = "";
	public String genre = "";
	public String publisher = "";
	public int year = 0;
	public int editionNumber = 0;
	public int pageAmount = 0;
	
	public String hash = null;
	public HashMap extra = null;
	public int product_id = 0;
	public String owner = null;
	public byte[] chscksum;

	/**
	 * One packed entry: ECA_File picks type 1 as epub, 3 as thumbnail and 4 as cover.
	 */
	public static class ECA_Book_File implements Serializable {

		public int type;
		public String fileName;
		public int size;
		public byte[] md5;
		public int part;
		public int file_id;

	}
	
}
