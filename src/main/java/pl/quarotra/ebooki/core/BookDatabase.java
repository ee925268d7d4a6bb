/*
 * Keeps the reader's favourites, archives and recently opened books in one app-wide SQLite
 * database, with each table keyed by a file's bare name rather than its full path. init must run
 * once with a context before getInstance returns anything but null. The constructor opens the
 * database at once, so onOpen creates any missing tables. Every write compiles a statement, binds
 * values, runs it and closes it in finally, logging SQLException instead of throwing it. Each
 * successful change stamps the matching in-memory time field, so a caller holding an earlier value
 * from a getter can tell that the list has changed.
 */
package pl.quarotra.ebooki.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BookDatabase extends SQLiteOpenHelper {
	/**
	 * Single shared instance; it stays null until init is called, and getInstance returns whatever
	 * is stored here.
	 */
	static private BookDatabase instance = null;
	static private final Logger logger = AppConfig.getLogger("DataBase");
	/**
	 * Wall-clock milliseconds of the last change to each table made through this object; each is 0
	 * until the first such change in this process and is never read from the database.
	 */
	private long archivesTime = 0;
	private long favouritesTime = 0;
	private long recentBooksTime = 0;

	private BookDatabase(Context context) {
		// The database file name and schema version 1 are fixed, and onCreate and onUpgrade do
		// nothing, so the schema comes only from createTables.
		super(context, "eclicto5.db", null, 1);

		// Opening here rather than lazily runs onOpen, so the tables exist before any other method
		// queries them.
		getReadableDatabase();
	}

	public static void init(Context context) {
		// Only the first call builds the instance, and later calls with any other context are
		// ignored; the application context is kept so the singleton does not hold an activity
		// alive.
		if (instance == null) {
			instance = new BookDatabase(context.getApplicationContext());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Runs on every open; the IF NOT EXISTS clauses make this a no-op once the tables exist.
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS favourites (filename TEXT PRIMARY KEY);");
			db.execSQL("CREATE TABLE IF NOT EXISTS recentBooks (filename TEXT PRIMARY KEY, time INTEGER);");
			db.execSQL("CREATE TABLE IF NOT EXISTS archives (filename TEXT PRIMARY KEY);");
		} catch (SQLException e){
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
		}
	}

	static public BookDatabase getInstance() {
		return instance;
	}

	public long getArchivesTime() {
		return archivesTime;
	}

	public boolean addRecentBook(File book) {
		// A null file is rejected without touching the database or the timestamp.
		if (book == null) {
			return false;
		}
		SQLiteDatabase db = getWritableDatabase();
		// Only the name is stored, so /a/x.epub and /b/x.epub share one row.
		String filename = book.getName();
		long time = new Date().getTime();
		SQLiteStatement updateStatement = null;
		SQLiteStatement selectStatement = null;
		SQLiteStatement insertStatement = null;
		try {
			selectStatement = db.compileStatement("SELECT COUNT(*) FROM recentBooks WHERE filename = ?");
			selectStatement.bindString(1, filename);
			// Manual upsert: because filename is the primary key the count is 0 or 1, and an
			// existing row only gets a new time, while a missing one is inserted. Reopening
			// x.epub, for example, moves its time forward so it sorts first.
			if (selectStatement.simpleQueryForLong() != 0L) {
				updateStatement = db.compileStatement("UPDATE recentBooks SET time = ? WHERE filename = ?");
				updateStatement.bindLong(1, time);
				updateStatement.bindString(2, filename);
				updateStatement.execute();
			} else {
				insertStatement = db.compileStatement("INSERT INTO recentBooks (filename, time) VALUES ( ?, ? )");
				insertStatement.bindString(1, filename);
				insertStatement.bindLong(2, time);
				insertStatement.executeInsert();
			}
			// Stamped only after the write succeeded; a failure returns false before reaching this
			// line or the trim below.
			recentBooksTime = new Date().getTime();
		} catch (SQLException e) {
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			return false;
		} finally {
			if (selectStatement != null) {
				selectStatement.close();
			}
			if (updateStatement != null) {
				updateStatement.close();
			}
			if (insertStatement != null) {
				insertStatement.close();
			}
		}

		// keep only the 10 most recent books
		ArrayList<RecentBook> recentBooks = getRecentBooks();
		// getRecentBooks sorts newest first, so indexes 10 and up are the oldest; with 12 rows,
		// entries 10 and 11 are deleted by name, each deletion restamping recentBooksTime. If that
		// read fails it returns an empty list and nothing is trimmed.
		for (int i = 10; i < recentBooks.size() ; i++) {
			RecentBook recentBook = recentBooks.get(i);
			removeRecentBook(new File(recentBook.path));
		}

		return true;
	}

	/**
	 * Wraps the path in a File only so its last name component becomes the key.
	 */
	public boolean addRecentBook(String path) {
		return addRecentBook(new File(path));
	}

	public long getFavouritesTime() {
		return favouritesTime;
	}

	public boolean removeRecentBook(File book) {
		// Returns true whenever the DELETE ran, even if no row matched, and false for null input
		// or on SQLException.
		if (book != null) {
			SQLiteDatabase db = getWritableDatabase();
			String filename = book.getName();
			SQLiteStatement deleteFavouritesStatement = null;
			try {
				deleteFavouritesStatement = db.compileStatement("DELETE FROM recentBooks WHERE (filename = ?)");
				deleteFavouritesStatement.bindString(1, filename);
				deleteFavouritesStatement.execute();
				// The timestamp moves even when nothing was deleted.
				recentBooksTime = new Date().getTime();
				return true;
			} catch (SQLException e) {
				logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));

			} finally {
				if (deleteFavouritesStatement != null) {
					deleteFavouritesStatement.close();
				}
			}
		}
		return false;
	}

	public long getRecentBooksTime() {
		return recentBooksTime;
	}

	public boolean addFavourite(File file) {
		if (file == null) {
			return false;
		}
		SQLiteDatabase db = getWritableDatabase();
		String filename = file.getName();
		SQLiteStatement selectFavouritesStatement = null;
		SQLiteStatement insertFavouritesStatement = null;
		try {
			selectFavouritesStatement = db.compileStatement("SELECT COUNT(*) FROM favourites WHERE filename = ?");
			selectFavouritesStatement.bindString(1, filename);
			// Inserts only when absent, so adding a favourite that is already stored returns true
			// without changing favouritesTime.
			if (selectFavouritesStatement.simpleQueryForLong() == 0L) {
				insertFavouritesStatement = db.compileStatement("INSERT INTO favourites (filename) VALUES ( ? )");
				insertFavouritesStatement.bindString(1, filename);
				insertFavouritesStatement.executeInsert();
				favouritesTime = new Date().getTime();
			}
			return true;
		} catch (SQLException e) {
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			return false;
		} finally {
			if (selectFavouritesStatement != null) {
				selectFavouritesStatement.close();
			}
			if (insertFavouritesStatement != null) {
				insertFavouritesStatement.close();
			}
		}
	}

	public boolean removeFavourite(File file) {
		if (file != null) {
			SQLiteDatabase db = getWritableDatabase();
			String filename = file.getName();

			SQLiteStatement deleteFavouritesStatement = null;
			try {
				deleteFavouritesStatement = db.compileStatement("DELETE FROM favourites WHERE (filename = ?)");
				deleteFavouritesStatement.bindString(1, filename);
				deleteFavouritesStatement.execute();
				// As in removeRecentBook, success and the new timestamp do not depend on a row
				// having matched.
				favouritesTime = new Date().getTime();
				return true;
			} catch (SQLException e) {
				logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));

			} finally {
				if (deleteFavouritesStatement != null) {
					deleteFavouritesStatement.close();
				}
			}
		}
		return false;
	}

	/**
	 * Deletes every recent-book row and returns false only when the DELETE throws.
	 */
	public boolean clearRecentBooks() {
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement clearFavouritesStatement = null;
		try {
			clearFavouritesStatement = db.compileStatement("DELETE FROM recentBooks");
			clearFavouritesStatement.execute();
			recentBooksTime = new Date().getTime();
		} catch (SQLException e) {
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			return false;

		} finally {
			if (clearFavouritesStatement != null) {
				clearFavouritesStatement.close();
			}
		}
		return true;
	}

	public boolean isFavourite(File file) {
		boolean result = false;
		if (file != null) {
			// Read-only count of rows with this name; null input or a failed query both leave the
			// result false.
			SQLiteDatabase db = getReadableDatabase();
			SQLiteStatement selectFavouritesStatement = null;
			try {
				selectFavouritesStatement = db.compileStatement("SELECT COUNT(*) FROM favourites WHERE filename = ?");
				selectFavouritesStatement.bindString(1, file.getName());
				result = selectFavouritesStatement.simpleQueryForLong() != 0L;
			} catch (SQLException e) {
				logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			} finally {
				if (selectFavouritesStatement != null) {
					selectFavouritesStatement.close();
				}
			}
		}
		return result;
	}

	public ArrayList<RecentBook> getRecentBooks() {
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<RecentBook> result = new ArrayList<RecentBook>();
		try {
			// Newest first, which the trimming in addRecentBook relies on.
			cursor = db.rawQuery("SELECT filename, time FROM recentBooks ORDER BY time DESC", null);
			// The count check keeps the do-while from reading a row that is not there, since its
			// body runs before the first moveToNext test.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String filename = cursor.getString(0);
					long time = cursor.getLong(1);
					// path receives the stored bare file name, not a full path.
					result.add(new RecentBook(this, filename, new Date(time)));
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			// A failure partway through discards rows already read, so callers get either all rows
			// or none.
			result.clear();
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return result;
	}

	public boolean addArchive(File file) {
		if (file == null) {
			return false;
		}
		SQLiteDatabase db = getWritableDatabase();
		String filename = file.getName();
		SQLiteStatement selectFavouritesStatement = null;
		SQLiteStatement insertFavouritesStatement = null;
		try {
			selectFavouritesStatement = db.compileStatement("SELECT COUNT(*) FROM archives WHERE filename = ?");
			selectFavouritesStatement.bindString(1, filename);
			// Same insert-if-absent rule as addFavourite, stamping archivesTime only on a real
			// insert.
			if (selectFavouritesStatement.simpleQueryForLong() == 0L) {
				insertFavouritesStatement = db.compileStatement("INSERT INTO archives (filename) VALUES ( ? )");
				insertFavouritesStatement.bindString(1, filename);
				insertFavouritesStatement.executeInsert();
				archivesTime = new Date().getTime();
			}
			return true;
		} catch (SQLException e) {
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			return false;
		} finally {
			if (selectFavouritesStatement != null) {
				selectFavouritesStatement.close();
			}
			if (insertFavouritesStatement != null) {
				insertFavouritesStatement.close();
			}
		}
	}

	/**
	 * Empties favourites and returns false only when the DELETE throws.
	 */
	public boolean clearFavourites() {
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement clearFavouritesStatement = null;
		try {
			clearFavouritesStatement = db.compileStatement("DELETE FROM favourites");
			clearFavouritesStatement.execute();
			favouritesTime = new Date().getTime();
		} catch (SQLException e) {
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			return false;

		} finally {
			if (clearFavouritesStatement != null) {
				clearFavouritesStatement.close();
			}
		}
		return true;
	}

	public boolean removeArchive(File file) {
		if (file != null) {
			SQLiteDatabase db = getWritableDatabase();
			String filename = file.getName();
			SQLiteStatement deleteFavouritesStatement = null;
			try {
				deleteFavouritesStatement = db.compileStatement("DELETE FROM archives WHERE (filename = ?)");
				deleteFavouritesStatement.bindString(1, filename);
				deleteFavouritesStatement.execute();
				// Stamped even when no row matched the name.
				archivesTime = new Date().getTime();
				return true;
			} catch (SQLException e) {
				logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			} finally {
				if (deleteFavouritesStatement != null) {
					deleteFavouritesStatement.close();
				}
			}
		}
		return false;
	}

	public ArrayList<String> getFavourites() {
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> result = new ArrayList<String>();
		try {
			// There is no ORDER BY, so names come back in whatever order SQLite returns them.
			cursor = db.rawQuery("SELECT filename FROM favourites", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					result.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			// Same all-or-nothing rule as getRecentBooks.
			result.clear();
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return result;
	}

	public boolean isArchived(File file) {
		boolean result = false;
		if (file != null) {
			SQLiteDatabase db = getReadableDatabase();
			SQLiteStatement selectFavouritesStatement = null;
			try {
				selectFavouritesStatement = db.compileStatement("SELECT COUNT(*) FROM archives WHERE filename = ?");
				selectFavouritesStatement.bindString(1, file.getName());
				// True only when a row with the file's bare name exists; null input or
				// SQLException yield false.
				result = selectFavouritesStatement.simpleQueryForLong() != 0L;
			} catch (SQLException e) {
				logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			} finally {
				if (selectFavouritesStatement != null) {
					selectFavouritesStatement.close();
				}
			}
		}
		return result;
	}


	/**
	 * Empties archives and stamps archivesTime only on success.
	 */
	public boolean clearArchives() {
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement clearFavouritesStatement = null;
		try {
			clearFavouritesStatement = db.compileStatement("DELETE FROM archives");
			clearFavouritesStatement.execute();
			archivesTime = new Date().getTime();
		} catch (SQLException e) {
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
			return false;

		} finally {
			if (clearFavouritesStatement != null) {
				clearFavouritesStatement.close();
			}
		}
		return true;
	}

	/**
	 * Reads archive names the same way getFavourites does, returning an empty list on failure,
	 * while holding this object's lock.
	 */
	public synchronized ArrayList<String> getArchives() {
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> result = new ArrayList<String>();
		try {
			cursor = db.rawQuery("SELECT filename FROM archives", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					result.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			result.clear();
			logger.log(Level.SEVERE, AppUtils.stackTraceToString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return result;
	}
}
