/*
 * Shows a list backed by CategoriesAdapter and, through openGroup, opens a library view for the
 * picked index. Home returns to the home activity, and search is disabled.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

public class Categories extends Activity {

	final void openGroup(int index) 
	{
		// Indexes 0 and 1 open the same LibraryGroup activity, told by the group_by extra whether
		// to group by category or author. Index 2 opens favourites, 3 the archive, and any other
		// index does nothing.
		if (index == 0) 
		{
			startActivity(new Intent(this, LibraryGroup.class).putExtra("group_by",
					LibraryGroup$EGroup.CATEGORY.toString()));
		} 
		else if (index == 1) 
		{
			startActivity(new Intent(this, LibraryGroup.class).putExtra("group_by",
					LibraryGroup$EGroup.AUTHOR.toString()));
		} 
		else if (index == 2) 
		{
			startActivity(new Intent(this, Favourites.class));
		} 
		else if (index == 3) 
		{
			startActivity(new Intent(this, Archives.class));
		}
	}

	public void onAddClick(View v) 
	{
	}

	@Override
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		// Asks for a 32-bit RGBA window surface once the window is attached.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_listview);
		// create the category adapter
		CategoriesAdapter adapter = new CategoriesAdapter(this, this);
		// fill in the list view
		ListView gridview = (ListView) findViewById(R.id.listvi);
		gridview.setAdapter(adapter);
		gridview.setDivider(null);
		gridview.setOnItemClickListener(new CategoriesItemClickListener(this));
	}

	public void onHomeClick(View v) {
		// CLEAR_TOP returns to an existing home activity in the task, closing those above it;
		// finish also closes this one.
		startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.checkStorage(this);
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
