/*
 * Opens a zip book archive, reads its serialized ECA_Book from content.dat and rejects it unless
 * it belongs to the current login and device. openBook must run first, because it stores the
 * archive path and picks the epub, thumbnail and cover descriptors. Every later read reopens the
 * zip to fetch one of those entries. Thumbnail and cover bytes are returned as stored, while the
 * epub is decrypted with an AES cipher keyed by HardwareKey, so HardwareKey.init must already have
 * run. The metadata getters read the loaded book directly.
 */
package pl.quarotra.ebooki.drm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.drm.ECA_Book.ECA_Book_File;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;

public class ECA_File {
    private static final Logger logger = AppConfig.getLogger("ECA_File");
    
	/**
	 * Set by openBook; the getters dereference it without a null check, so they throw if called
	 * before a book is open.
	 */
	private ECA_Book book = null;
	/**
	 * Descriptors are chosen by type in openBook and stay null when the archive lists no entry of
	 * that type; readFileBytes, exportEpub and readDecryptedContent treat null as missing.
	 */
	private ECA_Book_File thumbnailFile;
	private ECA_Book_File epubFile;
	/**
	 * Archive path kept by openBook; each read opens a fresh ZipFile on it and closes it before
	 * returning.
	 */
	private File bookFile = null;
	private ECA_Book_File coverFile;
	
	public ECA_File() {

	}
	
    /**
     * Reads one whole zip entry into memory and returns null when file is null or on a logged zip
     * or IO failure, so callers must check for null.
     */
    private byte[] readFileBytes(ECA_Book_File file) {
        byte[] result = null;
        if (file == null) {
            logger.log(Level.SEVERE, "Brak miniatury w pliku " + bookFile.getName());
        }
        else {
            ZipFile zipFile = null;
            InputStream stream = null;
            try {
                zipFile = new ZipFile(bookFile);
                ZipEntry thumbnail_entry = zipFile.getEntry(file.fileName);
                stream = zipFile.getInputStream(thumbnail_entry);
                // The buffer length is the size recorded in the zip entry, cast to int.
                byte[] bytes = new byte[(int) thumbnail_entry.getSize()];
                int offset = 0;
                int count = 0;
                // A single read may return fewer bytes, so this loops until the buffer is full (a
                // zero-length request returns 0) or the stream ends (-1); for size 10, reads of 6
                // then 4 bring offset to 10.
                while ((count = stream.read(bytes, offset, bytes.length
                        - offset)) > 0) {
                    offset += count;
                }
                result = bytes;
            }
            catch (ZipException ex) {
                logger.log(Level.SEVERE, ex + " " + AppUtils.stackTraceToString(ex));
            }
            catch (IOException ex) {
                logger.log(Level.SEVERE, ex + " " + AppUtils.stackTraceToString(ex));
            }
            finally{
                if (stream != null) {
                    try {
                    	stream.close();
					} catch (IOException ex) {}
                }
                if (zipFile != null) {
                    try {
                    	zipFile.close();
					} catch (IOException ex) {}
                }
            }
        }
        return result;
    }

	/**
	 * Builds an AES decryptor in ECB mode with no padding, keyed by HardwareKey.getKey, which is a
	 * 16-byte MD5 digest and so gives AES-128; each failure is logged and rethrown to the caller.
	 */
	public static Cipher createCipher() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, HardwareKeyException{
		Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HardwareKey.getKey(), "AES"));
        } catch (NoSuchAlgorithmException ex) {
            logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
            throw ex;
        } catch (HardwareKeyException ex) {
            logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
            throw ex;
        } catch (InvalidKeyException ex) {
            logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
            throw ex;
        }
		return cipher;
		
	}

	/**
	 * Decodes the thumbnail at full size into the view and leaves the view unchanged when no bytes
	 * could be read.
	 */
	public synchronized void setThumbnail(ImageView view) {
		byte[] bytes = getThumbnail();
        if (bytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // On older Android this lets the system reclaim the decoded pixels under memory
            // pressure; newer versions ignore it.
            options.inPurgeable = true;
            view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options ));
        }
	}

    /**
     * Works like setThumbnail but passes the box as (maxWidth, maxHeight) for orientation 0 and
     * swapped otherwise, so 100 by 150 becomes 150 by 100.
     */
    public synchronized void setScaledThumbnail(ImageView view, int maxWidth, int maxHeight, int screenOrientation) {
        byte[] bytes = getThumbnail();
        if (bytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options );
            if (screenOrientation == 0)
                view.setImageBitmap(AppUtils.scaleBitmap(decodeByteArray, maxWidth, maxHeight));
            else
                view.setImageBitmap(AppUtils.scaleBitmap(decodeByteArray, maxHeight, maxWidth));
        }
    }

	/**
	 * Loads and checks a book and must precede every other instance call. bookFile is stored even
	 * if a check then fails. BookException covers a missing content.dat, an unreadable object, an
	 * owner different from the login and a device checksum mismatch.
	 */
	public void openBook(File bookFile) throws IOException, NoSuchAlgorithmException, BookException, HardwareKeyException {
        this.bookFile = bookFile;
		ZipFile zipFile = new ZipFile(bookFile);
		ZipEntry content_entry = zipFile.getEntry("content.dat");
		if (content_entry == null) {
            logger.log(Level.SEVERE, "brak pliku content.dat");
			throw new BookException("Nieprawid\u0142owy format pliku \"" + bookFile.getName() + "\"");
		}
		// The resolveClass override limits which classes content.dat may name, so deserialization
		// can only build the types isBookContentClass accepts.
		ObjectInputStream oi = new ObjectInputStream(zipFile.getInputStream(content_entry)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isBookContentClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in book content");
				}
				return super.resolveClass(desc);
			}
		};
		try {
			// A class rejected by the filter raises InvalidClassException, an IOException, which
			// leaves the method as such rather than as BookException.
			book = (ECA_Book) oi.readObject();
		} catch (OptionalDataException ex) {
	         logger.log(Level.SEVERE, ex + " " + AppUtils.stackTraceToString(ex));
			throw new BookException("Nieprawidlowy format pliku \"" + bookFile.getName() + "\"" );
		} catch (ClassNotFoundException ex) {
	         logger.log(Level.SEVERE, ex + " " + AppUtils.stackTraceToString(ex));
			throw new BookException("Nieprawidlowy format pliku \"" + bookFile.getName() + "\"" );
		} finally {
			oi.close();
		}
		// Every entry is scanned, so a later entry of a given type replaces an earlier one, and
		// other types are ignored.
		for (int part = 0; part < book.files.size(); part++) {
			if (((ECA_Book_File) book.files.get(part)).type == 1) {
				epubFile = (ECA_Book_File) book.files.get(part);
			} 
			else if (((ECA_Book_File) book.files.get(part)).type == 3) {
				thumbnailFile = (ECA_Book_File) book.files.get(part);
			}
			else if (((ECA_Book_File) book.files.get(part)).type == 4) {
				coverFile = (ECA_Book_File) book.files.get(part);
			}
		}
		zipFile.close();
		String login = AppConfig.getLogin();
		// The owner must equal the current login, and a null owner matches only a null login.
		if (book.owner == null ? login == null : book.owner.equals(login)) {
			// The book's checksum is derived from the MD5 of the hardware key
			byte[] checsum = MessageDigest.getInstance("MD5").digest(HardwareKey.getKey());
			// Mixes bytes 1 to 14 in place, left to right: an even byte is XORed with its right
			// neighbour, which is not yet mixed, and an odd byte with its left neighbour, which
			// already is. Bytes 0 and 15 keep their hashed values. Java's % makes -3 give -1, so
			// negative odd bytes count as odd. Example: 05,02,03 turns byte 1 into 02^03=01.
			for (int i = 1; i < checsum.length - 1; i++) {
				if (checsum[i] % 2 == 0)
					checsum[i] = ((byte) (checsum[i] ^ checsum[(i + 1)]));
				else {
					checsum[i] = ((byte) (checsum[i] ^ checsum[(i - 1)]));
				}
			}
			// All 16 bytes must equal the stored chscksum, and the first difference rejects the
			// book as bound to another device.
			for (int i = 0; i < 16; i++) {
				if (checsum[i] != book.chscksum[i])
					throw new BookException(String.format("Plik %s jest przypisany do innego urz\u0105dzenia", bookFile.getName()));
			}
		} else {
			throw new BookException(String.format("Plik %s stanowi w\u0142asno\u015b\u0107 u\u017cytkownika %s", bookFile.getName(), book.owner));
		}
	} 
	
	/**
	 * Strips leading '[' array markers, accepts a single remaining letter (primitive arrays such
	 * as [B) and unwraps L...; element names. It then allows ECA_Book, ECA_Book_File and anything
	 * under java.lang. or java.util., so [Ljava.lang.String; reduces to java.lang.String and
	 * passes.
	 */
	private static boolean isBookContentClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		return n.equals(ECA_Book.class.getName())
				|| n.equals(ECA_Book_File.class.getName())
				|| n.startsWith("java.lang.")
				|| n.startsWith("java.util.");
	}

	/**
	 * Returns the raw thumbnail bytes, or null when the thumbnail is missing or unreadable; the
	 * archive is reopened on every call.
	 */
	public byte[] getThumbnail() {
        byte[] bytes = readFileBytes(thumbnailFile);
        return bytes;
	}
	/**
	 * Decodes the whole cover from an in-memory stream and does nothing when the cover bytes are
	 * null.
	 */
	public synchronized void setCover(ImageView view) {
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
		byte[] coverBytes = getCover();
		if (coverBytes != null) {
			ByteArrayInputStream stream = new ByteArrayInputStream(coverBytes);
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			view.setImageBitmap(bitmap);
	        if (stream != null) {
            	try {stream.close();} 
            	catch (IOException ex) {}
            }
		}
	}
	
	/**
	 * Copies the epub entry's bytes exactly as stored in the archive, without decryption, into
	 * file, overwriting any existing content. It throws IOException when no epub entry exists.
	 * Copy failures are logged and rethrown after all three resources are closed.
	 */
	public void exportEpub(File file) throws IOException {
        FileOutputStream output = null;
        InputStream stream = null;
        ZipFile zipFile = null;
        if (epubFile == null) {
            logger.log(Level.SEVERE, "Brak epuba w pliku eca");
            throw new IOException();
        }
        try {
            output = new FileOutputStream(file, false);
            zipFile = new ZipFile(bookFile);
            stream = zipFile.getInputStream(zipFile.getEntry(epubFile.fileName));
            // The copy uses a 300 KiB buffer, and only count bytes are written each pass, so the
            // last short chunk carries no stale data.
            int size = 300*1024;
            byte[] buffer = new byte[size];
            int count = 0;
            while ((count = stream.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException ex){
	         logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
	         throw ex;
	     } 
        finally {
        	if (stream != null) {
        		try {
        			stream.close();
        		}
        		catch (IOException ex) {
        		}
        	}
        	if (output != null) {
        		try {
        			output.close();
        		}
        		catch (IOException ex) {
        		}
        	}
        	if (zipFile != null) {
        		try {
        			zipFile.close();
        		}
        		catch (IOException ex) {
        		}
        	}
        }
	}

    public byte[] getCover() {
        byte[] bytes = readFileBytes(coverFile);
        return bytes;
    }
 		
	/**
	 * Decrypts the whole epub entry into a single array, which needs openBook and HardwareKey.init
	 * first; each failure is logged and rethrown once the streams are closed.
	 */
	public byte[] readDecryptedContent() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, HardwareKeyException {
		ZipFile zipFile = null; 
		InputStream stream = null;

		byte[] result = null;
		if (epubFile == null) {
            logger.log(Level.SEVERE, "Brak epuba w pliku eca");
			throw new IOException();
		}
		try {
			zipFile = new ZipFile(bookFile);
			ZipEntry epub_entry = zipFile.getEntry(epubFile.fileName);
			stream = new CipherInputStream(zipFile.getInputStream(epub_entry), createCipher());
			// The buffer length is epubFile.size from content.dat, and reading stops once it is
			// full or the decrypted stream ends.
			result = new byte[getFileSize()];
            int offset = 0;
            int count = 0;
            while ((count = stream.read(result, offset, result.length - offset)) > 0) {
              offset += count;
            }
		} catch (IOException ex){
	         logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
	         throw ex;
	     }
        catch (NoSuchAlgorithmException ex)
        {
	         logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
            throw ex;
        }
        catch (NoSuchPaddingException ex)
        {
	         logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
            throw ex;
        }
        catch (HardwareKeyException ex)
        {
	         logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
            throw ex;
        }
        catch (InvalidKeyException ex)
        {
	         logger.log(Level.SEVERE, ex.toString() + " " + AppUtils.stackTraceToString(ex));
            throw ex;
        }
        finally {
            if (stream != null) {
            	try {stream.close();} 
            	catch (IOException ex) {}
            }
            if (zipFile != null)
                try {zipFile.close();} 
                catch (IOException ex) {}
        }
		return result;
	} 
	
    public String getOwner() {
        return book.owner;
    }
    public String getTitle() {
        return book.title;
    }
    public String getAuthor() {
    	return book.author;
    }
    public String getDescription() {
    	return book.description;
    }
    public String getGenre() {
    	return book.genre;
    }
    public String getPublisher() {
    	return book.publisher;
    }
    
    public int getProductId() {
    	return book.product_id;
    }
    
    /**
     * Returns -1 when openBook found no epub entry.
     */
    public int getFileSize() {
        return epubFile == null ? -1 : epubFile.size;
    }
 	
    public String getHash() {
    	return book.hash;
    }

    /**
     * Checked error carrying the format, owner or device message built in openBook.
     */
    public static class BookException extends Exception {

    	private static final long serialVersionUID = 5479433445996451705L;

    	public BookException(String detailMessage) {
    		super(detailMessage);
    	}

    }

}
