/*
 * Connects the reader engine's FbrApplicationBridge callbacks to this app. install stores a new
 * bridge in the instance field, and through it the engine gets the storage checks, verbose
 * setting, book info dialog, home navigation and DRM detection. When a book whose a_3 is not a d
 * is opened or updated, its path is added to the recent books. On open, the path and a title are
 * also saved to preferences and the home-screen widgets are updated.
 */
package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

import pl.quarotra.ebooki.drm.ECA_File;
import pl.quarotra.ebooki.ui.BookInfoDialog;
import pl.quarotra.ebooki.ui.HomeActivity;
import pl.quarotra.ebooki.ui.MyWidgetProvider;
import pl.quarotra.engineadds.FbrApplicationBridge;

public class EbookiAppBridge extends FbrApplicationBridge {
	private final Context appContext;
	
	protected EbookiAppBridge(Context mainActivity) {
		appContext = mainActivity;
	}
	
	public static void install(Context context) {
		instance = new EbookiAppBridge(context);
	}
	
	/**
	 * The loop runs once per widget id, and each pass updates all ids at once, so three widgets
	 * get three full updates.
	 */
	private void refreshWidgets() {
		AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
		int[] widgetIds = manager.getAppWidgetIds(new ComponentName(appContext, MyWidgetProvider.class));
		
		for (int i = 0 ; i < widgetIds.length ; i++){
			MyWidgetProvider provider = new MyWidgetProvider();
			provider.onUpdate(appContext, manager, widgetIds);
		}
	}
	
	@Override
	public void showBookInfo(String path, Context context) {
		BookInfoDialog.showBookInfo(new File(path), context);
	}

	@Override
	public boolean isVerbose() {							
		return AppConfig.verbose;
	}

	@Override
	public void onBookOpened(org.geometerplus.fbreader.library.b book) {
		Log.v("EbookiFbrApplicationBridge", "onBookOpened: " + book.a_3.c());
		
		if (!(book.a_3 instanceof org.geometerplus.zlibrary.core.d.d)) {
			BookDatabase.getInstance().addRecentBook(book.a_3.b());
			
			// Saves the path and title in the same preferences file that loadDocument reads the
			// login from. For .eca files the title comes from the ECA metadata, falling back to
			// the file name on any failure.
			SharedPreferences preferences = appContext.getSharedPreferences("eClicto", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			
			// update widget preferences
			editor.putString("path", book.a_3.b().toString());
			File file = new File(book.a_3.b());
			if (file.getAbsolutePath().toLowerCase().endsWith(".eca")) {
				ECA_File eca = new ECA_File();
				try {
					eca.openBook(file);
					editor.putString("title", eca.getTitle().toString());
				} catch (Exception e) {
					editor.putString("title", file.getName());
				}
				
			} else {
				editor.putString("title", book.f());
			}
			editor.commit();
			
			refreshWidgets();
			refreshWidgets();
		}
	}
	

	@Override
	public boolean isStorageReady() {
		return AppConfig.isStorageReady();
	}

	@Override
	public boolean initApplicationConfig(Activity activity) {
		Log.v("EbookiFbrApplicationBridge", "initApplicationConfig");
		return AppConfig.checkStorage(activity);
	}

	@Override
	public void goHome(Activity source) {
		// CLEAR_TOP brings an existing HomeActivity forward by finishing the activities above it,
		// and then the source finishes itself.
		Intent intent = new Intent(source, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		source.startActivity(intent);
		source.finish();
	}

	@Override
	public void onBookUpdated(org.geometerplus.fbreader.library.b book) {
		if ((book != null) && !(book.a_3 instanceof org.geometerplus.zlibrary.core.d.d)) {
			BookDatabase.getInstance().addRecentBook(book.a_3.b());
		}
	}


	/**
	 * DRM is decided by the .eca suffix alone, ignoring case, the same rule loadDocument uses.
	 */
	@Override
	public boolean isDrmFile(String fileName) {
		return fileName.toLowerCase().endsWith(".eca");
	}
	
	
}
