/*
 * Builds the content-management menu: onCreate places a NavigationDrawerFragment in the list
 * container, onMenuLoaded fills the entry list it is given, and onMenuItemSelected maps each
 * entry's numeric id to the activity it opens. Map and voice downloads share the
 * DownloadableContent screen, and two boolean extras say which part to show. One extra entry
 * appears only when the configured language is CZE and a data file exists in the install folder.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import app.base.ListLoadException;
import app.base.SimpleMenuEntry;
import app.installer.InstallerConfig;
import app.installer.ToggleState;
import app.map.ui.menu.MenuItemsActivity;
import app.ui.NavigationDrawerFragment;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.io.File;
import java.util.List;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class MenuContentManager extends MenuItemsActivity {

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		// If initialize throws, the method returns before any layout or fragment is set up.
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}

		setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.Content_management);

		NavigationDrawerFragment fragment = new NavigationDrawerFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction ft = fragmentManager.beginTransaction();

		ft.replace(R.id.list_container, fragment, null);
		ft.commit();

	}

	@Override
	public void onMenuLoaded(List<ToggleState> menuItems) {
		// Cleared first, so calling this again on the same list does not duplicate the entries.
		menuItems.clear();
	    menuItems.add(new SimpleMenuEntry(getString(R.string.Maps_data), 
	    		85, true));
	    menuItems.add(new SimpleMenuEntry(getString(R.string.Voice_language_selection), 
	    		86, true));
	    menuItems.add(new SimpleMenuEntry(getString(R.string.User_POIs_manager), 
	    		31, true));
		menuItems.add(new SimpleMenuEntry(getString(R.string.Journey_Records_), 
            19, true));

	    // Example: a CZE setup without tv_cze.dat in the data folder still shows four entries;
	    // with the file, Advice to drivers is added as a fifth.
	    if (NativeInterface.getConfigValueS("language").equalsIgnoreCase("CZE")) {

	        String tiles = InstallerConfig.getInstallFolder(this) + "data" + File.separator;
	        String tilesFileName = "tv_cze.dat";
	        File tilesFile = new File(tiles + tilesFileName);
	        if (tilesFile.exists()) {
	            menuItems.add(new SimpleMenuEntry(getString(R.string.Advice_to_drivers),
	                    40, true));
	        }

	    }
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 1234 are dropped here; every other code goes to the inherited
		// handling.
		if (requestCode != 1234)
	    	super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onMenuItemSelected(int menuId) {
		// These ids must match the ones given in onMenuLoaded; an unknown id does nothing.
		switch (menuId) {
			case 85:
				Intent intent = new Intent(this, DownloadableContent.class);
				intent.putExtra("showMapDownload", true);
				intent.putExtra("showVoiceDownload", false);
				startActivity(intent);
				break;
			case 86:
				Intent intent2 = new Intent(this, DownloadableContent.class);
				intent2.putExtra("showMapDownload", false);
				intent2.putExtra("showVoiceDownload", true);
				startActivity(intent2);
				break;

	 	    case 31:
	 	    	startActivity(new Intent(this, UserPoiManager.class));
	 	    	break;
            case 19:
                startActivity(new Intent(this, JourneyRecords.class));
                break;
	 	   case 40:
               startActivity(new Intent(this, AdviceToDrivers.class));
               break;
	  }


	}
	
}
