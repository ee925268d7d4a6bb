/*
 * Tabbed screen with four tabs: two grouped library views, favourites and archives. Each tab hosts
 * its own activity, started by an intent. After the tabs are added, the tab_type extra of the
 * launching intent picks the tab that opens first, or Categories if there is none. Storage is
 * checked again each time the screen resumes.
 */
package pl.quarotra.ebooki.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;

public class TabFavArchiv extends TabActivity {
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.getWindow().setFormat(1);
	}

    @Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);

        TabHost tabHost = getTabHost();
        tabHost.setBackgroundResource(R.drawable.bookshelf_back);
        

        // Tab for Categories
        TabSpec catspec = tabHost.newTabSpec("tab_categories");
        catspec.setIndicator(
        		getString(R.string.categories),
        		getResources().getDrawable(R.drawable.icon));
        // The category and author tabs start the same LibraryGroup activity and are told apart
        // only by the group_by extra, which holds the enum constant's name.
        catspec.setContent(new Intent(this, LibraryGroup.class)
        						.putExtra("group_by", LibraryGroup$EGroup.CATEGORY.toString()));
        tabHost.addTab(catspec);
        
        // Tab for authors
        TabSpec authspec = tabHost.newTabSpec("tab_authors");
        authspec.setIndicator(
        		getString(R.string.by_author),
        		getResources().getDrawable(R.drawable.icon));
        authspec.setContent(new Intent(this, LibraryGroup.class)
        						.putExtra("group_by", LibraryGroup$EGroup.AUTHOR.toString()));
        tabHost.addTab(authspec);
        
        // Tab for favourites
        TabSpec favspec = tabHost.newTabSpec("tab_favs");
        favspec.setIndicator(
        		getString(R.string.favourites),
        		getResources().getDrawable(R.drawable.icon));
        favspec.setContent(new Intent(this, Favourites.class));
        tabHost.addTab(favspec);

        // Tab for archives
        TabSpec archspec = tabHost.newTabSpec("tab_archivs");
        archspec.setIndicator(
        		getString(R.string.archive2),
        		getResources().getDrawable(R.drawable.icon));
        archspec.setContent(new Intent(this, Archives.class));
        tabHost.addTab(archspec);

        // Runs after all four addTab calls so every indicator child exists; each gets the same
        // background.
        for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++) {
        	tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.icon);
        }

        TabFavArchiv$ETab type = TabFavArchiv$ETab.CATEGORY;
        // The extra must be an exact ETab constant name, since valueOf throws
        // IllegalArgumentException for any other text.
        String tabType = this.getIntent().getStringExtra("tab_type");
        if (tabType != null) {
        	type = TabFavArchiv$ETab.valueOf(tabType);
        }
        // Tab indexes follow addTab order (categories 0, authors 1, favourites 2, archives 3), so
        // ARCHIVES maps to 3 and FAVORITES to 2.
        switch(type) {
        case CATEGORY:
        	tabHost.setCurrentTab(0);
        	break;
        case AUTHORS:
        	tabHost.setCurrentTab(1);
        	break;
        case ARCHIVES:
        	tabHost.setCurrentTab(3);
        	break;
        case FAVORITES:
        	tabHost.setCurrentTab(2);
        	break;
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, not only on creation.
		AppConfig.checkStorage(this);
	}
}
