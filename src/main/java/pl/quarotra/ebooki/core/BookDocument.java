/*
 * Builds and caches display metadata for book files: title, author, format text, category, size,
 * owner login, an error message and a thumbnail. loadDocument returns the cached entry, keyed by
 * bare file name, while the file is not newer and, for .eca and _demo.epub names, the saved login
 * still matches; otherwise it rebuilds the entry and caches it again. .eca files are read through
 * ECA_File, whose failures become an error message that blocks opening; other files go through the
 * reader library. listBooks, closeDocument and removeFile read and trim the same static map.
 */
package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.geometerplus.android.fbreader.FBReader;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.drm.ECA_File;
import pl.quarotra.ebooki.drm.ECA_File.BookException;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;

/**
 * Abstrakcja ksiazki.
 */
public class BookDocument {
	public static final Logger LOG = AppConfig.getLogger("Document");
	// mapowanie nazw plikow na dokumenty
	private static HashMap<String, BookDocument> documents = new HashMap<String, BookDocument>(); 
	/**
	 * Set only through setFile, which also refreshes lastModified and size from it, so the file
	 * must be non-null there.
	 */
	File file;
	/**
	 * The file's modification time when setFile last ran; loadDocument reuses the cached entry
	 * only while the current time is not greater than this.
	 */
	long lastModified;
	/** login wlasciciela - tego do ktorego jest zaszyfrowana */
	String login = "";
	String title = "";
	String format = "";
	String author = "";
	/** niepusta wiadomosc znaczy ze ksiazke nie da sie wyswietlic */
	String errorMessage = "";
	/**
	 * Display text built by setFile, in whole KB up to 1024 KB and in MB above that.
	 */
	String size = "";
	String category = "";
	/**
	 * Thumbnail: set during loadDocument for non-.eca files, loaded lazily by loadCoverImage for
	 * .eca files, and dropped by finalize and clearCover.
	 */
	Bitmap cover = null;
	/**
	 * Set to true only by loadDocument, for names ending in _demo.epub.
	 */
	public boolean demo = false;
	Date date;
	
	/**
	 * setFile must run here because it also records lastModified and size. errorMessage starts as
	 * null, which listBooks and open treat as no error, unlike the field's empty-string default.
	 */
	public BookDocument (File f){
		setFile(f);
		this.login = "";
		this.errorMessage = null;
		this.date = null;
		this.cover = null;
	}
	
	
	/**
	 * Scales a bitmap.
	 * 
	 * @param bitmap	The actual bitmap
	 * @param height	New height of the bitmap
	 * @param width		New width of the bitmap
	 * @return			The bitmap resized
	 */
	public static Bitmap scaleBitmap (Bitmap bitmap, int height, int width){
		// bitmapHeight holds the source width and bitmapWidth the source height, so x is scaled by
		// width over source width and y by height over source height. For example, a 600-wide,
		// 900-high source with width 100 and height 150 gets factors 100/600 and 150/900, both
		// 1/6, giving a 100x150 result. Each axis is scaled on its own, so the aspect ratio is not
		// kept.
		int bitmapHeight = bitmap.getWidth() ;
		int bitmapWidth  = bitmap.getHeight() ;

		Matrix matrix = new Matrix();
		matrix.postScale(  (float)width  / bitmapHeight, 
				(float)height / bitmapWidth);

		// Applies the matrix to the whole source area; false turns off filtering while scaling.
		return Bitmap.createBitmap(bitmap, 0,0,bitmapHeight,bitmapWidth,matrix,false);
	}

	
	/**
	 * Loads the cover of a ebook.
	 * 
	 * @param coverImage	The image as a object
	 * @return				An bitmap on success or null on error
	 */
	protected static Bitmap loadCover(org.geometerplus.zlibrary.core.g.c coverImage) {
		// Returns null when coverImage is null or when no image object is produced for it.
		Bitmap cover = null;
		if (coverImage != null) {
			if (coverImage instanceof org.geometerplus.zlibrary.core.g.g) {
				org.geometerplus.zlibrary.core.g.g fileImage = (org.geometerplus.zlibrary.core.g.g)coverImage;
				if (!fileImage.c()) {
					fileImage.b();
				}
			}
			// load Bitmap object
			org.geometerplus.zlibrary.ui.android.b.b image = ((org.geometerplus.zlibrary.ui.android.b.c)org.geometerplus.zlibrary.ui.android.b.c.a()).b(coverImage);
			if (image != null) {
				// Asks for twice the configured thumbnail width and height; loadDocument then
				// brings the result down to the exact thumbnail size with scaleBitmap.
				cover = image.a(AppConfig.thumbWidth * 2, AppConfig.thumbHeight * 2);
			}
		}
		return(cover);
	}
	
	/**
	 * Gets the cached ECA and demo documents that are not archived.
	 * 
	 * @param onlyValid		Set to true to also include documents with an error message
	 * @return				ArrayList with the documents
	 */
	public static ArrayList listBooks(boolean onlyValid) {
		ArrayList result = new ArrayList();
		ArrayList<String> archived = BookDatabase.getInstance().getArchives();
		// Keys are matched by suffix, ignoring case: only .eca and _demo.epub names, minus names
		// in the database's archive list, and only files that still exist. Entries with a non-null
		// error message pass only when onlyValid is true. The order follows HashMap iteration and
		// is not defined.
		for (String key : documents.keySet()) {
			if ( (key.toLowerCase().endsWith(".eca") || key.toLowerCase().endsWith("_demo.epub")) && !archived.contains(key) ) {
				BookDocument book = documents.get(key);
				if (book != null) {
					if ( book.isAvailable() && (book.getErrorMessage() == null || onlyValid) ) {
						result.add(book);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns null for a null or missing file, when the reader library yields no book for a
	 * non-.eca file, or when any exception escapes. A failed .eca open instead returns a document
	 * that carries an error message.
	 */
	public static BookDocument loadDocument(Context context, File file) {
		if (file == null)
			return null;
		
		BookDocument result = null;
		
		try {
			if (!file.exists()) {
				LOG.log(Level.SEVERE, "File "+file.getAbsolutePath()+" not exist");
				return null;
			}
			
			result = getCached(file);
			if (result == null) {
				result = new BookDocument(file);
			} else {
				// A cached entry is reused only if the file has not changed since it was built.
				// .eca and _demo.epub entries also need their stored login to equal the login
				// saved in preferences, so a change of user forces a rebuild.
				if (file.lastModified() <= result.getLastModified()) { 
					// chached document still valid
					if (file.getName().toLowerCase().endsWith(".eca") || file.getName().toLowerCase().endsWith("_demo.epub")) {
						// additional verify document register...
						SharedPreferences preferences = context.getSharedPreferences("eClicto", Context.MODE_PRIVATE);
						String login = preferences.getString("login", "");
						if (result.getLogin().compareTo(login) == 0) {
							return result;
						}
					} else {
						return result;
					}
				}
			}
			
			// Not cached or is update? create document...
			boolean naCzytniku = file.getName().toLowerCase().endsWith(".eca");
			
			// A stale cached entry is updated in place rather than replaced. Every name not ending
			// in .eca, including _demo.epub, takes the reader-library path.
			if (!naCzytniku) {
				File bookfile = file;
				org.geometerplus.zlibrary.core.d.b zlfile = org.geometerplus.zlibrary.core.d.b.b(bookfile.getAbsolutePath());
				org.geometerplus.fbreader.library.b book = org.geometerplus.fbreader.library.b.a(zlfile);
				if (book == null) {
					return null;
				}
				
				// This suffix check is case-sensitive, unlike the lowercase checks above.
				if (bookfile.getName().endsWith("_demo.epub")) {
					result.setCategory(context.getResources().getString(R.string.demo_content));
					result.demo = true;
					try {
						ZipFile zipFile = new ZipFile(file);
						ZipEntry entry  = zipFile.getEntry("OEBPS/content.opf");
						InputStream is = zipFile.getInputStream(entry);
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document dom = db.parse(is);
						// When there are several dc:title elements, the last one wins.
						NodeList items = dom.getElementsByTagName("dc:title");
						for(int i = 0; i < items.getLength(); i++) {
							result.setTitle(items.item(i).getFirstChild().getNodeValue());
						}
						// Each dc:creator overwrites both format and author, so the last creator
						// ends up in both; the format is overwritten again by the extension
						// further down.
						items = dom.getElementsByTagName("dc:creator");
						for(int i = 0; i < items.getLength(); i++) {
							result.setFormat(items.item(i).getFirstChild().getNodeValue());
							result.setAuthor(items.item(i).getFirstChild().getNodeValue());
						}
						zipFile.close();
					} catch (Exception e) {
						// Fallback when content.opf is missing or cannot be parsed: for example,
						// "x_demo.epub" gives the title "x_demo" and the format "epub".
						int pos = file.getName().lastIndexOf(".");
						result.setFormat(file.getName().substring(pos + 1));
						result.setTitle(file.getName().substring(0, pos));
					}
				} else {
					result.setTitle(book.f());
					if (!book.d().isEmpty()) {
						result.setAuthor(((org.geometerplus.fbreader.library.a) book.d().get(0)).a);
					}
				}
				
				// When m() contains "epub" in any case, the cover is read straight from the
				// archive; otherwise it goes through loadCover.
				if (zlfile.m().toLowerCase().contains("epub")) {	
					org.geometerplus.fbreader.formats.oeb.i cplugin = new org.geometerplus.fbreader.formats.oeb.i();
					org.geometerplus.zlibrary.core.g.c coverImage = cplugin.b(zlfile);
					if (coverImage != null) {
						String imagefile2 = coverImage.e();
						if (imagefile2 != null) {
							String url = imagefile2.trim().split("\0")[0].replace("imagefile://", "").replace(file.getAbsolutePath() + ":", "").replace("\0", "");
							Log.v("URL",url);
							ZipFile zipFile;
							try {
								// A missing entry or an undecodable image leaves the cover unset.
								// Only IOException is caught here; other exceptions reach the
								// outer catch and make loadDocument return null.
								zipFile = new ZipFile(file); 
								if(zipFile!=null) {
									ZipEntry  entry  = zipFile.getEntry(url);
									if(entry!=null) {
										InputStream is = zipFile.getInputStream(entry);
										if(is!=null) {
											Bitmap bitmap = BitmapFactory.decodeStream(is);
											if (bitmap != null)
												result.setCover(scaleBitmap(bitmap, AppConfig.thumbHeight, AppConfig.thumbWidth));
										}
									}
									zipFile.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

						} 

					}
				} else {
				org.geometerplus.zlibrary.core.g.c coverImage = org.geometerplus.fbreader.library.r.a(book);
				if (coverImage != null) {
					Bitmap image = null;
					// Failures while loading or scaling the cover are logged and do not abort the
					// load.
					try {
						image = loadCover(coverImage);
						if (image != null)
							image = scaleBitmap(image, AppConfig.thumbHeight, AppConfig.thumbWidth);
					} catch(Exception e) {
						LOG.log(Level.SEVERE, "File "+file.getAbsolutePath()+",  nie mozna pobrac okladki");
					}
					result.setCover(image);
				}
				}
				
				// Replaces any format set above with the text after the last dot. A name without a
				// dot gives pos -1, so the whole name is used.
				int pos = file.getName().lastIndexOf(".");
				result.setFormat(file.getName().substring(pos + 1));
			}
			else {
				// Failures of openBook fall into two groups. BookException and
				// HardwareKeyException keep their own message and use a generic book-error text as
				// the format. IOException and any other exception get a load-failure text plus the
				// exception, with a corrupted-file text as the format.
				ECA_File eca = new ECA_File();

				String excMessage = null;
				String excData = null;
				
				try {
					eca.openBook(file);
				} catch (BookException e) {
					excMessage  = e.getMessage();
					excData = context.getString(R.string.error_book_exception);
					LOG.log(Level.SEVERE, "createDocument "+file.getName() + " - "+excMessage );
				} catch (HardwareKeyException e1) {
					excMessage  = e1.getMessage();
					excData = context.getString(R.string.error_book_exception);
					LOG.log(Level.SEVERE, "createDocument "+file.getName() + " - "+excMessage );
				} catch (IOException e) {
					excMessage  = context.getString(R.string.doc_load_exception) +"\n" + e.toString();
					excData = context.getString(R.string.error_corrupted_file);
					LOG.log(Level.SEVERE, "createDocument "+file.getName() + " - "+ AppUtils.stackTraceToString(e));
				} catch (Exception e1) {
					excMessage  = context.getString(R.string.doc_load_exception) +"\n" +  e1.toString();
					excData = context.getString(R.string.error_corrupted_file);
					LOG.log(Level.SEVERE, "createDocument "+file.getName() + " - "+ AppUtils.stackTraceToString(e1));
				}
				
				// Every catch sets excData, so errorMessage is non-null exactly when openBook
				// threw; on success both values are null and the document can be opened.
				result.setErrorMessage((excMessage != null? excMessage: excData));
				// Refreshes lastModified and size, which matters when a cached object is being
				// rebuilt.
				result.setFile(file);
				
				if (excData != null) {
					
					// A failed entry has an empty login, so the next loadDocument reuses it only
					// if the saved login is also empty.
					result.setLogin("");
					result.setTitle(file.getName());
					result.setAuthor(context.getString(R.string.no_author));
					result.setFormat(excData);
					result.setCategory(context.getString(R.string.no_category));
					
				} else {
				
					result.setLogin(eca.getOwner());
					
					// Blank ECA fields fall back to the file name or to localized placeholders.
					if (eca.getTitle().trim().length() == 0)
						result.setTitle(file.getName());
					else
						result.setTitle(eca.getTitle());
					
					if (eca.getAuthor().trim().length() == 0)
						result.setAuthor(context.getString(R.string.no_author));
					else
						result.setAuthor(eca.getAuthor());
					
					result.setFormat(eca.getDescription());
					
					if (eca.getGenre().trim().length() == 0)
						result.setCategory(context.getString(R.string.no_category));
					else
						result.setCategory(eca.getGenre());
				}
				
			}
			
			// Both successful and error-marked documents are cached under the bare file name, so
			// files with the same name in different folders share one cache slot.
			cacheDocument(result);
			
			
		} catch (Exception er) {
			// Any other failure returns null, and cacheDocument is not reached.
			er.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	
	/**
	 * Looks up by name only; it checks neither the modification time nor the login.
	 */
	public static BookDocument getCached(File file) {
		if (file == null) return null;
		return documents.get(file.getName());
	}
	
	/**
	 * Releases the cover through finalize, then removes whatever entry is cached under this
	 * document's file name.
	 */
	public static void closeDocument(BookDocument document) {
		if (document == null || document.getFile() == null) return;
		document.finalize();
		if (documents.containsKey(document.getFile().getName())) 
			documents.remove(document.getFile().getName());
	}
	
	public static void removeFile(File file) {
		BookDocument document = getCached(file);
		if (document != null)
			closeDocument(document);
	}
	
	private static void cacheDocument(BookDocument document) {
		if (document == null || document.getFile() == null) return;
		documents.put(document.getFile().getName(), document);
	}
	
	public final File getFile() {
		return file;
	}
	
	/**
	 * A non-null error message is shown in a dialog instead of the path being passed to
	 * FBReader.a.
	 */
	public void open(Activity context) {
		if (getErrorMessage() != null)
			AppUtils.showMessageDialog(context, R.string.information, getErrorMessage());
		else
			FBReader.a(context, getFile().getAbsolutePath());
	}
	
	
	public void setCover(Bitmap cover) {
		this.cover = cover;
	}
	
	
	public void setLogin(String login) {
		this.login = login;
	}
	
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	public final boolean isAvailable() {
		if (file == null)
			return false;
		else
			return file.exists();
	}
	
	
	public String getLogin() {
		return login;
	}
	
	
	/**
	 * file.length() / 1024 is integer division, so s is whole KB. For example, 2,621,440 bytes
	 * gives 2560 KB, which is over 1024, so 2560/1024 = 2.5 goes through roundToDecimals and gets
	 * " MB" appended; 524,288 bytes gives "512 KB".
	 */
	public void setFile(File file) {
		this.file = file;
		this.lastModified = file.lastModified();
		double s = file.length() / 1024;
		if (s <= 1024)
			this.size =  ((int)s) + " KB";
		else {
			this.size =  AppUtils.roundToDecimals(s/1024, 2)+" MB";
		}
	}
	
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	
	public String getTitle() {
		return this.title;
	}
	
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	
	public String getAuthor() {
		return this.author;
	}
	
	
	public void setCategory(String category) {
		this.category = category;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}


	/**
	 * Only releases the cover reference. closeDocument calls it directly, and the garbage
	 * collector may also call it.
	 */
	@Override
	public void finalize() {
		this.cover = null;
		
	}


	public String getSize() {
		return size;
	}


	public String getCategory() {
		return category;
	}


	public Date getDate() {
		return date;
	}


	public long getLastModified() {
		return lastModified;
	}
	
	/**
	 * Loads the cover lazily, only for .eca files that have no error message and no cover yet. The
	 * file is reopened on each call, and any failure is ignored, so the cover stays null.
	 * Documents with an error always end up with no cover.
	 */
	public void loadCoverImage() {
		if (getErrorMessage() != null) {
			this.cover = null;
		} else {
			if (this.cover == null) {
				boolean naCzytniku = getFile().getName().toLowerCase().endsWith(".eca");
				if (naCzytniku) {
					try {
						ECA_File eca = new ECA_File();
						eca.openBook(getFile());
						this.cover = AppUtils.decodeBitmap(eca.getCover());
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	public Bitmap getCover() {
		return this.cover;
	}
	
	public void clearCover() {
		this.cover = null;
	}
	
}
