/*
 * On every widget update it reads the stored title and path from the app's private preferences,
 * shows the title, and makes a tap open FBReader with that path. The same RemoteViews go to every
 * widget id, so all instances look alike.
 */
package pl.quarotra.ebooki.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import org.geometerplus.android.fbreader.FBReader;

import pl.quarotra.ebooki.R;

/**
 * Widget showing the title of the last opened book; a tap opens that book.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		SharedPreferences preferences = context.getSharedPreferences("eClicto", Context.MODE_PRIVATE);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setTextViewText(R.id.widget_title, preferences.getString("title", ""));
		Intent intent = new Intent(context, FBReader.class);
		intent.putExtra(FBReader.BOOK_PATH_KEY, preferences.getString("path", ""));
		views.setOnClickPendingIntent(R.id.widget,
				PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
