/*
 * ContentProvider that answers search-suggestion queries by case-insensitive substring matching
 * over book titles or file names. setBooks and setFiles each rebuild the static searchTable, whose
 * rows are an index, the display text and its lowercase form. The provider's query path uses
 * whichever table was built last. searchBooks and searchFiles instead match against the per-kind
 * tables and return the original objects. Because count and searchTable are static, every
 * instance, including the one getInstance creates, shares the last built table.
 */
package pl.quarotra.ebooki.core;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class SearchDictionary extends ContentProvider{

	private static SearchDictionary instance = null;
	
	public static SearchDictionary getInstance() {
	    if (instance == null) {
	      instance = new SearchDictionary();
	    }
	    return instance;
	  }
    private static int count;
	private static String[][] searchTable = null;
	/**
	 * Each searchTable row follows this column order, so the lowercase text is also the
	 * suggestion's intent data.
	 */
	private final String[] columns = { "_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA };
	
	private ArrayList books = new ArrayList();
	private ArrayList files = new ArrayList();
	private String[][] bookTable = null;
	private String[][] fileTable = null;
	
	 @Override
	  public int delete(Uri uri, String arg1, String[] arg2) {
	    return 0;
	  }

	  @Override
	  public String getType(Uri uri) {
	    return null;
	  }

	  @Override
	  public Uri insert(Uri uri, ContentValues values) {
	    return null;
	  }

	  @Override
	  public boolean onCreate() {
	    return false;
	  }

	  /**
	   * The search text is expected as the first selection argument. Without one the result is
	   * null rather than an empty cursor.
	   */
	  @Override
	  public Cursor query(Uri uri, String[] arg1, String arg2, String[] args,
	      String arg4) {
	    if (args != null && args.length > 0) {
	      return searchCursor(args[0]);
	    }
	    return null;
	  }

	  @Override
	  public int update(Uri uri, ContentValues values, String selection,
	      String[] selectionArgs) {
	    return 0;
	  }

	  public Cursor searchCursor(String query) {	  
	    MatrixCursor cursor = new MatrixCursor(columns);
	    // The lowercase form uses the default locale, the same as the stored text. An empty query
	    // matches every row.
	    String lowerCaseQuery = query.toLowerCase();
	    for (int i = 0; i < count; i++) {
	      if (searchTable[i][2].contains(lowerCaseQuery)) {
	        cursor.addRow(searchTable[i]); // add matched combination to the
	                        // results
	      }
	    }

	    return cursor;
	  }
	  
	  public void setBooks(ArrayList value){
		  if(value != null){
		  books.clear();
		  books.addAll(value);
		  count = books.size();
		  // The table is replaced, not updated, so a query between setBooks and setFiles sees only
		  // the kind set last.
		  searchTable = new String[count][3];
		  	for (int i=0; i<count; i++){
		  		searchTable[i][0] = String.format("%d", i);
		  		// Null entries get an empty title, which only an empty query matches.
		  		if(value.get(i) == null)
		  			searchTable[i][1] = "";
		  		else
		  			searchTable[i][1] = ((BookDocument)books.get(i)).getTitle(); 
		  		searchTable[i][2] = searchTable[i][1].toLowerCase();
		  	}
		  bookTable = searchTable;
		  }
	  }
	  
	  public ArrayList searchBooks(String query) {	  
		    ArrayList foundBooks = new ArrayList();
		    String lowerCaseQuery = query.toLowerCase();
		    for (int i = 0; i < books.size(); i++) {
		      // bookTable always has the same length as books, because both are set together in
		      // setBooks. Before the first setBooks the list is empty and nothing matches.
		      if (bookTable[i][2].contains(lowerCaseQuery)) {
		        foundBooks.add(books.get(i));
		      }
		    }
		    return foundBooks;
		  }
	  
	  public void setFiles(ArrayList value){
		  if(value != null){
		  files.clear();
		  files.addAll(value);		  
		  // count is overwritten here too, which also changes how many rows searchCursor scans.
		  count = files.size();
		  searchTable = new String[count][3];
		  	for (int i=0; i<count; i++){
		  		searchTable[i][0] = String.format("%d", i);
		  		if(value.get(i) == null)
		  			searchTable[i][1] = "";
		  		else
		  			searchTable[i][1] = ((File)files.get(i)).getName(); 
		  		searchTable[i][2] = searchTable[i][1].toLowerCase();
		  	}
		  fileTable = searchTable;
		  }
	  }
	  
	  public ArrayList searchFiles(String query) {	  
		    ArrayList foundFiles = new ArrayList();
		    String lowerCaseQuery = query.toLowerCase();
		    for (int i = 0; i < files.size(); i++) {
		      // Mirrors searchBooks, using the file-name table captured in setFiles.
		      if (fileTable[i][2].contains(lowerCaseQuery)) {
		    	  foundFiles.add(files.get(i));
		      }
		    }
		    return foundFiles;
		  }

}
