/*
 * Offers the ways to find a navigation target as a menu and opens the matching search screen. It
 * runs in one of two modes, read from the intent into chooseTarget: browsing, or choosing a target
 * or route waypoint for a caller. In choosing mode the Find nearest entry is left out and searches
 * start with the caller's request code. Their result is passed back with an addRouteWaypoint flag,
 * then this screen closes. In browsing mode searches use request code 1234, and those results are
 * ignored.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.base.SimpleMenuEntry;
import app.installer.ToggleState;
import app.ui.NavigationDrawerFragment;

import com.evritro.navigation.R;

import java.util.List;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class MenuFindTarget extends BaseToolbarActivity implements NavigationDrawerFragment.DrawerListener {
	
	/**
	 * True when either targetChoose or chooseRouteWaypoint is set in the starting intent. It is
	 * passed to every search screen as targetChoose.
	 */
	public boolean chooseTarget = false;

    @Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		try {
			// If initialize throws, the method returns before the mode is read or any layout is
			// set.
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}

		chooseTarget = getIntent().getBooleanExtra("targetChoose", false);
		if (!chooseTarget) {
			boolean chooseWaypoint = getIntent().getBooleanExtra("chooseRouteWaypoint", false);
			chooseTarget = chooseWaypoint;
		}

    	setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.Find_target);

		NavigationDrawerFragment fragment = new NavigationDrawerFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction ft = fragmentManager.beginTransaction();

		ft.replace(R.id.list_container, fragment, null);
        ft.commit();
    }

    @Override
    public void onMenuLoaded(List<ToggleState> menuItems) {
		// Cleared first so entries are not added twice. The order of the add calls sets the menu
		// order.
		menuItems.clear();
	    menuItems.add(new SimpleMenuEntry(getString(R.string.Address), 
	    		4, true));
	    menuItems.add(new SimpleMenuEntry(getString(R.string.Favorite_targets), 
	    		7, true));
	    menuItems.add(new SimpleMenuEntry(getString(R.string.Recent_targets), 
	    		6, true));
	    menuItems.add(new SimpleMenuEntry(getString(R.string.Find_point_of_interest__POI_), 
	    		5, true));
	    menuItems.add(new SimpleMenuEntry(getString(R.string.Coordinates), 
	    		9, true));

        if (!chooseTarget) {
            menuItems.add(new SimpleMenuEntry(getString(R.string.Find_nearest),
                    32, true));
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any code other than 1234 comes from a choosing-mode search. The result is forwarded with
		// the added flag and this screen finishes; a null data intent is forwarded as null.
		if (requestCode != 1234) {
			if (data != null) {
				data.putExtra("addRouteWaypoint", true);
			}
			setResult(resultCode, data);
			finish();
		}
	}

    @Override
    public void onMenuItemSelected(int menuId) {
        Intent intent = null;
        switch (menuId) {
            case 4:
                SharedPreferences targetSearchPrefs = this.getSharedPreferences("TargetSearchPrefs",
                        MODE_PRIVATE);
                // A stored 0 means no country was picked, so the selectedState extra is left out.
                int selectedCountry = targetSearchPrefs.getInt("lastSelectedState", 0);
                if (selectedCountry == 0) {
                    intent = new Intent(this, AddressSeekerSearch.class);
                }
                else {
                    intent = new Intent(this, AddressSeekerSearch.class);
                    intent.putExtra("selectedState", selectedCountry);
                }
                break;
            case 7:
                intent = new Intent(this, TargetsProfile.class);
                intent.putExtra("targetProfileType", 21);
                break;
            case 6:
                intent = new Intent(this, TargetsProfile.class);
                intent.putExtra("targetProfileType", 20);
                break;
            case 10:
                intent = new Intent(this, Map.class);
                intent.putExtra("mapInterfaceType", 5);
                break;
            case 5:
                intent = new Intent(this, PoiSearch.class);
                break;
            case 32:
                intent = new Intent(this, Assistance.class);
                break;
            case 9:
                intent = new Intent(this, CoordinatesPicker.class);
                break;

        }
        // An unknown id leaves intent null, and nothing is started.
        if (intent != null) {
            intent.putExtra("targetChoose", chooseTarget);
            if (chooseTarget) {
                // The caller's requestCode extra, or 1 when absent, is reused. For example, a
                // caller passing 5 starts the search with 5, and its result is forwarded by
                // onActivityResult because 5 is not 1234.
                int requestCode = getIntent() != null ? getIntent().getIntExtra("requestCode", 1): 1;
                startActivityForResult(intent, requestCode);
            }
            else {
                startActivityForResult(intent, 1234);
            }
        }
    }

}
