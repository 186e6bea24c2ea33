package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.base.BaseToolbarActivity;
import app.base.InterfaceType;
import app.base.ListLoadException;
import app.base.SimpleMenuEntry;
import app.installer.ProductActionListener;
import app.installer.ToggleState;
import app.ui.NavigationDrawerFragment;
import app.ui.PoiSearchFragment;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

/**
 * Finds a POI: a category is picked from the map's POI classes, then the POIs of that class near
 * the position are listed. A picked POI is returned to the caller when a target or route waypoint
 * is being chosen, and shown on the map otherwise.
 */
public class PoiSearch extends BaseToolbarActivity implements NavigationDrawerFragment.DrawerListener, ProductActionListener {

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}
		setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.Find_point_of_interest__POI_);
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.list_container, new NavigationDrawerFragment(), null);
			transaction.commit();
		}
	}

	@Override
	public void onMenuLoaded(List<ToggleState> items) {
		items.clear();
		for (ListItem featureClass : NativeInterface.getFeatureClassesForFinder(true))
			items.add(new SimpleMenuEntry(featureClass.description.name, featureClass.id, true));
	}

	@Override
	public void onMenuItemSelected(int featureClass) {
		Bundle arguments = new Bundle();
		arguments.putInt("selectedFc", featureClass);
		PoiSearchFragment searchFragment = new PoiSearchFragment();
		searchFragment.onStateChanged(arguments, false);
		searchFragment.showToolbar = false;
		searchFragment.overviewHost = this;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.list_container, searchFragment, "tagFragmentSearchPoi");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/** A picked POI: back to the caller that is choosing one, or shown in the map's overview. */
	@Override
	public void onProductUpdated(InterfaceType type, Bundle state, boolean isRestored) {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("chooseRouteWaypoint", false) || intent.getBooleanExtra("targetChoose", false)) {
			setResult(RESULT_OK, new Intent().putExtras(state));
		} else {
			Intent show = new Intent(this, Map.class);
			show.putExtras(state);
			show.putExtra("mapInterfaceType", 3);
			startActivity(show);
		}
		finish();
	}

	@Override
	public void onProductRemoved(InterfaceType type, boolean detachFragment) {
	}

	@Override
	public void onProductOpened(InterfaceType type) {
	}
}
