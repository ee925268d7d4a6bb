/*
 * Synchronises e-book files between the library directory and the server. synchronize starts a
 * SyncTask thread with handlers for results, warnings, errors and library refreshes.
 * loadLocalBooks reads the license files already present, and getMissingBooks asks the SOAP
 * service which products are absent, keeping those with a file whose type id is 1. The user picks
 * books in showMissingBooksDialog, and downloadBooks shows progress while SyncStoreTask runs.
 * startDownload fetches each URL into a temporary file and renames it into the library, reporting
 * progress as Dimensions messages. The cancelled flag, cleared by synchronize, is checked between
 * books and between buffer reads.
 */
package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.SOAP.SoapException;
import pl.quarotra.ebooki.core.SOAP.SoapNotRegisterReaderException;
import pl.quarotra.ebooki.core.SOAP.SoapWrongUserException;
import pl.quarotra.ebooki.drm.ECA_File;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;
import pl.quarotra.ebooki.ui.KeyAwareDialogBuilder;

/**
 * Pobieranie i synchronizacja ksiazek cyfrowychf
 */
public class SyncBook2 {
	static final Logger logger=AppConfig.getLogger("SyncBook");
	/**
	 * Only synchronize in this file resets it to false. startDownload checks it before each book,
	 * and downloadFile checks it before connecting and around every read.
	 */
	boolean cancelled;
	/**
	 * setSettings never stores null here; a null argument becomes a new default BookRefresher.
	 */
	BookRefresher settings=new BookRefresher();
	
	/**
	 * pobieranie lokalnej listy ksiazek
	 * @return 	lista ksiazek
	 */
	
	static List loadLocalBooks() {
		// Holds EcaFileInfo entries. It stays empty when the library directory is missing or is
		// not a directory.
		List localbooks=new ArrayList();
		
		//Wczytywanie lokalnej listy ksiazek
		File dir=new File(AppConfig.libraryDir);
		if (dir.exists() && dir.isDirectory()) {
			//pobranie listy plikow
			File[] files=dir.listFiles(AppConfig.getLicenseFileFilter());
			// listFiles returns null on an I/O error, and the loop condition treats that as no
			// files.
			for (int i=0; files!=null && i<files.length; i++) {
				ECA_File eca=new ECA_File();
				// A file that fails to open is skipped silently, so one bad license file does not
				// stop the listing.
				try {
					eca.openBook(files[i]);
					localbooks.add(new EcaFileInfo(eca));
				} catch (Exception e) {
				}
			}
		}
		return(localbooks);
	}

	/**
	 * Pobieranie listy brakujacych na urzadzeniu ksiazek
	 * @param localbooks 	lokalna lista ksiazek
	 * @return 				Lista brakujacych ksiazek
	 */
	static List getMissingBooks(List localbooks) throws SyncException {
		logger.log(Level.INFO, "getMissingBooks");
		
		//WYbieranie brakujacej ksiazki
		SOAP soap=new SOAP();
		List prods=null;
		// Every checked failure of the SOAP call is logged and rethrown as SyncException with the
		// original as cause, so callers handle one type.
		try {
			prods=soap.getProductList(localbooks);
		} catch (SoapWrongUserException e) {
			logger.log(Level.SEVERE,"SOAP.getProductList error: "+e.toString());
			throw new SyncException(e.getMessage(),e);
		} catch (SOAP.SoapNotRegisterReaderException e) {
			logger.log(Level.SEVERE, "SOAP.getProductList error: "+e.toString());
			throw new SyncException(e.getMessage(),e);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "SOAP.getProductList error: "+e.toString());
			throw new SyncException(e.getMessage(),e);
		} catch (ParserConfigurationException e) {
			logger.log(Level.SEVERE, "SOAP.getProductList error: "+e.toString());
			throw new SyncException(e.getMessage(),e);
		} catch (SAXException e) {
			logger.log(Level.SEVERE, "SOAP.getProductList error: "+e.toString());
			throw new SyncException(e.getMessage(),e);
		} catch (SoapException e) {
			logger.log(Level.SEVERE, "SOAP.getProductList error: "+e.toString());
			throw new SyncException(e.getMessage(),e);
		} catch (HardwareKeyException e) {
			logger.log(Level.SEVERE, "SOAP.getProductList error: "+e.toString());
			throw new SyncException(e.getMessage(),e);
		}
		List missing=new ArrayList();		
		
		for (int i=0; i<prods.size(); i++) {
			Product p=(Product) prods.get(i);
			logger.log(Level.INFO, "Do pobrania: "+p.name+" - "+p.author);
			//szukanie pliku na androida
			int fileId=-1;
			// Takes the first file whose fileTypeId is 1. If there is none, fileId stays -1 and
			// the product is logged and left out.
			for (int j=0; j<p.files.size(); j++) {
				ProductFile c=(ProductFile) p.files.get(j);
				if (c.fileTypeId==1) {
					fileId=c.fileId;
					break;
				}
			}
			if (fileId==-1) {
				//nie ma wersji na androida
				logger.log(Level.SEVERE," Brak wersji ksiazki na androida ");
			} else {
				// BookItem carries the name, author, product id and chosen file id for the
				// download step.
				missing.add(new BookItem(p.name,p.author,p.productId,fileId));
			}
		}
		
		return(missing);
	}
	
	/**
	 * Builds the library path from title, author and product id, reduced to printable ASCII so it
	 * can be used as a file name.
	 */
	private static String getBookFilePath(BookItem item) {
		// A null value becomes the text "null", and a longer value is cut to its first 50
		// characters.
		String title=(item.getTitle()==null)?"null":((item.getTitle().length()>50)?item.getTitle().substring(0,50):item.getTitle());
		String author=(item.getAuthor()==null)?"null":((item.getAuthor().length()>50)?item.getAuthor().substring(0,50):item.getAuthor());
		
		String safename=(title+" - "+author+" ("+item.getProductId()+")");
		// Brackets, quote, *, :, |, /, ?, dot, backslash, < and > become '_', then each whitespace
		// run becomes one '_'. Example: title "A: B", author "C" and id 7 give "A: B - C (7)",
		// which becomes "A__B_-_C_(7)".
		safename=safename.replaceAll("[\\[\\]\"*:|/\\?\\.\\\\><]", "_").replaceAll("\\s+", "_");
		// Polish diacritics are mapped to base Latin letters before the ASCII filter, so they keep
		// their letter instead of turning into '#'.
		safename=safename.replace('ą', 'a');
		safename=safename.replace('ć', 'c');
		safename=safename.replace('ę', 'e');
		safename=safename.replace('ł', 'l');
		safename=safename.replace('ó', 'o');
		safename=safename.replace('ż', 'z');
		safename=safename.replace('ź', 'z');
		safename=safename.replace('ś', 's');
		safename=safename.replace('ń', 'n');
		safename=safename.replace('Ą', 'A');
		safename=safename.replace('Ć', 'C');
		safename=safename.replace('Ę', 'E');
		safename=safename.replace('Ł', 'L');
		safename=safename.replace('Ó', 'O');
		safename=safename.replace('Ż', 'Z');
		safename=safename.replace('Ź', 'Z');
		safename=safename.replace('Ś', 'S');
		safename=safename.replace('Ń', 'N');
		String safe="";
		for (int i=0; i<safename.length(); i++) {
			// Any character outside 32..127 becomes '#', so 'ü' becomes '#'.
			if (safename.charAt(i)>=32 && safename.charAt(i)<=127) {
				safe+=safename.charAt(i);
			} else {
				safe+='#';
			}
		}
		// downloadFile writes to this path plus ".tmp" and renames the file here only when the
		// download completes.
		return(AppConfig.libraryDir+"/"+safe+".eca");
		
	}
	/**
	 * Pobranie pliku ebooka ze wskazanego adresu URL
	 * @param urlstr	adres
	 * @param filename plik docelowy
	 */
	private void downloadFile(String urlstr, String filename) throws NoSpaceLeftException {
		logger.log(Level.INFO, "Pobieranie pliku:"+filename);
		logger.log(Level.INFO, "Url: "+urlstr);
		//Tworzenie URL
		URL url=null;
		try {
			// A malformed URL is logged and this book is skipped without throwing, so
			// startDownload moves on to the next item.
			url=new URL(urlstr);
		} catch (MalformedURLException e) {
			logger.log(Level.SEVERE, e.toString()+AppUtils.stackTraceToString(e));
			return;
		}
		//pobieranie
		boolean success=true;
		URLConnection urlc=null;
		InputStream in = null;
		FileOutputStream out = null;
		File tempfile = null;
	    try {
	    	// Checked before opening the connection, so a book cancelled here costs no network
	    	// request. Returning here leaves success true, but tempfile is still null, so nothing
	    	// is renamed.
	    	if (cancelled) return;
	    	//OtwieranieURL
	       
	        urlc = url.openConnection();
	        // Sixty-second connect and read timeouts. A timeout surfaces as IOException and fails
	        // only this file.
	        urlc.setConnectTimeout(60000);
	        urlc.setReadTimeout(60000);
	        in = new BufferedInputStream(urlc.getInputStream());
	        // getContentLength is -1 when the server sends no length, and the free-space check
	        // compares against that value as it is.
	        int totalsize=urlc.getContentLength();
	        //sprawdzanie wolnego miejsca na karcie sd
	        if (AppUtils.getFreeStorageBytes()<totalsize) {
	        	// Thrown before any temp file exists. The catch below logs it and rethrows it to
	        	// startDownload, which stops the whole batch.
	        	throw(new NoSpaceLeftException("No space left"));
	        }
	        //tworzenie pliku tymczasowego
	        tempfile=new File(filename+".tmp");
	        tempfile.createNewFile();
	        out = new FileOutputStream(tempfile,false);
	        byte[] buffer=new byte[50000];
	        int bytesRead = 0;
	        // Cancelled is tested again after each read, so a flag set during a blocking read
	        // discards that buffer. When the loop ends with bytesRead not -1, the download was
	        // cancelled and success is cleared.
	        while(!cancelled && (bytesRead = in.read(buffer)) != -1 && !cancelled) {
	        	out.write(buffer,0,bytesRead);
	        }
	        //pobieranie przerwane - plik tymczasowy zostanie usuniety
	        if (bytesRead != -1) success=false;
	      } catch (IOException e) {
	        logger.log(Level.SEVERE,"Blad podczas pobierania pliku "+filename+".  "+AppUtils.stackTraceToString(e));
	        success=false;
	      } catch (NoSpaceLeftException e) {
	    	  logger.log(Level.SEVERE, "Blad podczas pobierania pliku: Zabraklo miejsca na karcie SD");
	    	  success=false;
	    	  throw(e);
	      }
	      finally {
	        // Both streams are closed before the rename or delete, so the file handle is released
	        // first.
	        if (in != null)
	          try {in.close();} catch (IOException e) {};
	        if (out != null)
	          try {out.close();} catch (IOException e) {};
	        // On success the temp file is renamed onto the final name. Any failure, including
	        // cancellation or lack of space, deletes it.
	        if (success) {
	        	if (tempfile!=null) (new File(tempfile.getAbsolutePath())).renameTo(new File(filename));
	        } else {
	        	if (tempfile!=null) tempfile.delete();
	        }
	      }

	}
	

	/**
	 * Set to true each time showMissingBooksDialog opens. It is package-visible, and the dialog's
	 * listeners receive this instance.
	 */
	boolean allSelected;
	
	/**
	 * Okno dialogowe wybierania pobieranych ksiazek
	 * @param missingbooks	lista brakujacych ksiazek
	 * @param context		activity
	 */
	void showMissingBooksDialog(final List missingbooks, final Context context) {
		allSelected=true;
		final Dialog dialog=new Dialog(context,R.style.DialogTheme_NoTitleBar);
		dialog.setContentView(R.layout.download_book_list);
		
		((Button) dialog.findViewById(R.id.all)).setTypeface(AppConfig.getFontRegular());		
		((Button) dialog.findViewById(R.id.ok)).setTypeface(AppConfig.getFontRegular());
		((Button) dialog.findViewById(R.id.cancel)).setTypeface(AppConfig.getFontRegular());
		
		// The adapter and the item click, select-all and download listeners all get the same
		// missingbooks list instance and this SyncBook2.
		BookListAdapter adapter=new BookListAdapter(this,missingbooks,context);
		ListView lv=(ListView) dialog.findViewById(R.id.missing_books);
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(true);
		lv.setSmoothScrollbarEnabled(true);
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new BookItemClickListener(this, missingbooks));
		Button bAll=(Button) dialog.findViewById(R.id.all);
		Drawable draw=context.getResources().getDrawable(R.drawable.add_all);
		// The first call sets the drawable's bounds from its intrinsic size. The second call then
		// uses those bounds as they are.
		bAll.setCompoundDrawablesWithIntrinsicBounds(null, draw , null, null);
		bAll.setCompoundDrawables(null, draw, null, null);
		bAll.setOnClickListener(new SelectAllClickListener(this, context, bAll, missingbooks, adapter));
	
		((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new DownloadSelectedClickListener(this, dialog, missingbooks, context));
		((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new DialogCancelClickListener(this, dialog));
		dialog.show();
	}
	
	/**
	 * Okno dialogowe z prezentowane w czasie trwania synchronizacji
	 * @param context
	 * @param missing
	 */
	void downloadBooks(final Context context, final List missing) {
		
		final ProgressDialog d=new ProgressDialog(context);
		// Both handlers are created on the calling thread, so messages from the worker thread are
		// processed there.
		Handler mHandler=new SyncProgressHandler(this, d);
		NoSpaceHandler mNoSpaceHandler=new NoSpaceHandler(this, context);
		
		// The thread is created first but started only after show(), so progress messages arrive
		// once the dialog is visible.
		final Thread t=new Thread(new SyncStoreTask(this,mHandler,missing,mNoSpaceHandler));
		d.setIndeterminate(false);
		 //ustawienie wygladu
        d.setMessage(context.getString(R.string.downloading_books));
        d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        d.setOnKeyListener(new SyncKeyListener(this));
        d.setButton(context.getString(R.string.cancel), new CancelSyncListener(this));
		// Since the dialog is not cancellable, the Cancel button is the way to leave it. Both that
		// button's listener and the key listener receive this instance.
		d.setCancelable(false);
		d.show();
		t.start();
		
		
		
	}
	
	/**
	 * Downloads the books in order, posting a Dimensions message before each one with width set to
	 * the book count and height to the index. Example: 3 books send (3,0), (3,1) and (3,2), then
	 * finally sends (-1,-1) as the end marker, also after cancellation or an error.
	 */
	public void startDownload(Handler h, List missing) throws NoSpaceLeftException {
		try {
			logger.log(Level.INFO, "startDownload");
			SOAP soap=new SOAP();
			for (int i=0; i<missing.size(); i++) {
				// A cancellation returns early, but finally still posts the (-1,-1) end marker.
				if (cancelled) return;
				Message msg=new Message();
				Dimensions dim=new Dimensions();
				dim.width=missing.size();
				dim.height=i;
				msg.obj=dim;
				h.sendMessage(msg);
				// An item with no file id, or whose URL cannot be obtained, is skipped after its
				// progress message.
				if (((BookItem) missing.get(i)).getFileId()==-1) continue;
				String urlstr=getFileUrl(soap, (BookItem) missing.get(i));
				if (urlstr==null) continue;
				// Only NoSpaceLeftException from downloadFile ends the loop. Other download
				// failures are handled inside downloadFile for that file alone.
				downloadFile(urlstr,getBookFilePath((BookItem) missing.get(i)));
			}
		} catch (NoSpaceLeftException e) {
			// Propagates to the caller once finally has posted the end marker.
			throw(e);
		} finally {
			Message msg=new Message();
			Dimensions dim=new Dimensions();
			dim.width=-1;
			dim.height=-1;
			msg.obj=dim;
			h.sendMessage(msg);
		}
		
	}
	
	/**
	 * Returns the download URL for the item's file id. On any checked SOAP error it logs and
	 * returns null, so startDownload skips that book instead of aborting.
	 */
	private static String getFileUrl(SOAP soap, BookItem item) {
		String res=null;
		try {
			res=soap.getProductFileUrl(item.getFileId());
		} catch (SoapWrongUserException e) {
			logger.log(Level.SEVERE, "getFileUrl: " + e.toString()+"\n" +AppUtils.stackTraceToString(e));
		} catch (SoapNotRegisterReaderException e) {
			logger.log(Level.SEVERE, "getFileUrl: " + e.toString()+"\n" +AppUtils.stackTraceToString(e));
		} catch (IOException e) {
			logger.log(Level.SEVERE, "getFileUrl: " + e.toString()+"\n" +AppUtils.stackTraceToString(e));
		} catch (ParserConfigurationException e) {
			logger.log(Level.SEVERE, "getFileUrl: " + e.toString()+"\n" +AppUtils.stackTraceToString(e));
		} catch (SAXException e) {
			logger.log(Level.SEVERE, "getFileUrl: " + e.toString()+"\n" +AppUtils.stackTraceToString(e));
		} catch (SoapException e) {
			logger.log(Level.SEVERE, "getFileUrl: " + e.toString()+"\n" +AppUtils.stackTraceToString(e));
		} catch (HardwareKeyException e) {
			logger.log(Level.SEVERE, "getFileUrl: " + e.toString()+"\n" +AppUtils.stackTraceToString(e));
		}
		return(res);
	}
	
	/**
	 * Komunikat o bledzie synchronizacji
	 * @param context	activity
	 * @param msg		opis bledu
	 */
	static void showSyncErrorDialog(Context context, String msg) {
		// Same message and title as showErrorDialog. The only difference is that dismissal goes to
		// SyncErrorDismissListener.
		KeyAwareDialogBuilder builder=new KeyAwareDialogBuilder(context);
		builder.setMessage(context.getString(R.string.synchronize_error)+" "+msg);
		builder.setTitle(R.string.Error);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new SyncErrorDismissListener());
		builder.create().show();
	}
	
	/**
	 * Komunikat o bledzie
	 * @param context	activity
	 * @param msg		opis bledu
	 */
	static void showErrorDialog(Context context, String msg) {
		KeyAwareDialogBuilder builder=new KeyAwareDialogBuilder(context);
		builder.setMessage(context.getString(R.string.synchronize_error)+" "+msg);
		builder.setTitle(R.string.Error);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new ErrorDismissListener());
		builder.create().show();
	}
	
	/**
	 * Komunikat o bledzie z propozycja rejestracji urzadzenia
	 * @param context	activity
	 * @param msg		opis bledu
	 */
	static void showRegisterDeviceDialog(Context context, String msg) {
		KeyAwareDialogBuilder builder=new KeyAwareDialogBuilder(context);
		// The registration prompt string is appended after the error text.
		builder.setMessage(context.getString(R.string.synchronize_error)+" "+msg+" "+context.getString(R.string.regdevicenow));
		builder.setTitle(R.string.Error);
		builder.setCancelable(false);
		// OK starts registration through RegisterDeviceListener, and Cancel goes to
		// RegisterDeviceCancelListener.
		builder.setPositiveButton(R.string.ok, new RegisterDeviceListener(context)).setNegativeButton(R.string.cancel, new RegisterDeviceCancelListener());
		builder.create().show();
	}
				
	/**
	 * Rozpoczecie procesu synchronizacji
	 * @param context	Activity
	 */
	public  void synchronize(Activity context) {
		// Clears any cancellation left from an earlier run before the new task starts.
		cancelled=false;
		final ProgressDialog d = ProgressDialog.show(context, "", context.getString(R.string.synchronization_wait), true);
		d.setOnKeyListener(new SyncSearchKeyListener(this));
		// All four handlers are built on the calling thread, so SyncTask's errors, warnings,
		// results and library refreshes are handled there.
		final Handler mErrorHandler=new SyncErrorDialogHandler(this, context);
		final Handler mWarningHandler=new SyncWarningHandler(this, context);
		final Handler mResultHandler=new SyncResultHandler(this, context);
		final Handler mLibraryRefreshHandler=new LibraryRefreshHandler(this, context);
		
		final Thread t=new Thread(new SyncTask(this,d,mLibraryRefreshHandler,mWarningHandler,mErrorHandler,mResultHandler));
		t.setName("book synchronization");
		t.start();
	}

	
	/**
	 * Wyjatek polaczenia z serwerem
	 */
	static class SyncException extends Exception {
		private static final long serialVersionUID = 4897419317233963081L;

		/**
		 * Wraps a failure of getProductList, keeping its message and original cause.
		 */
		SyncException(String msg, Throwable e) {
			super(msg, e);
		}
	
	}
	/**
	 * Brak miejsca na karcie SD
	 */
	static class NoSpaceLeftException extends Exception {
		private static final long serialVersionUID = 1987785733615207605L;

		/**
		 * Raised by downloadFile when the reported content length exceeds free storage. It passes
		 * through startDownload to its caller.
		 */
		NoSpaceLeftException(String msg) {
			super(msg);
		}

	}
	/**
	 * Ustawienia synchronizacji
	 * @param settings
	 */
	public void setSettings(BookRefresher settings) {
		// A null argument installs a new default BookRefresher, so this method never leaves
		// settings null.
		if (settings==null) 
			this.settings=new BookRefresher();
		else
			this.settings=settings;
	}
}
