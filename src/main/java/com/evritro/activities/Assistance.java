/*
 * Shows a menu of nearby-place categories and, when one is picked, swaps in a PoiSearchFragment
 * set to a category code. onMenuLoaded supplies the entries and onMenuItemSelected maps their ids
 * to codes. onProductUpdated opens the Map activity with the state of the item chosen there. On
 * recreation, a search fragment found by its tag is put back instead of the menu.
 */
package com.evritro.activities;

import app.installer.ProductActionListener;
import app.base.InterfaceType;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.base.ListLoadException;
import app.base.BaseToolbarActivity;
import app.base.SimpleMenuEntry;
import app.installer.ToggleState;
import app.ui.AssistanceMenuFragment;
import app.ui.NavigationDrawerFragment;
import app.ui.PoiSearchFragment;

import com.evritro.navigation.R;

import java.util.List;

import androidx.fragment.app.FragmentManager;

public class Assistance extends BaseToolbarActivity implements NavigationDrawerFragment.DrawerListener, ProductActionListener
{
	/*********************************************************************************/
	/********************************* PUBLIC METHODS ********************************/
	/*********************************************************************************/

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState)
	{
		// initialize stands in for the super.onCreate call. When it throws ListLoadException,
		// onCreate returns before any layout is set.
		try {initialize(savedInstanceState);} catch (ListLoadException e) {return;}

		setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.Find_nearest);

		// The restored search fragment is put back by its tag, so recreation keeps the search open
		// rather than falling back to the menu.
		PoiSearchFragment searchFragment = (PoiSearchFragment)getSupportFragmentManager().findFragmentByTag("tagFragmentSearchPoi");
		if(searchFragment != null)
		{
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.list_container, searchFragment,"tagFragmentSearchPoi");
			transaction.commit();
		}
		else
		{
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.list_container, new AssistanceMenuFragment(), null);
			transaction.commit();
		}
	}

	@Override
	public void onMenuItemSelected(int id)
	{
		// Menu ids 51 to 54 map to search codes; picking id 52, for example, opens the search with
		// selectedFc 7322. Any other id returns without changing the screen.
		int assistanceId = 0;
		switch (id)
		{
		case 51: assistanceId = 7311; break;
		case 52: assistanceId = 7322; break;
		case 53: assistanceId = 7321; break;
		case 54: assistanceId = 7310; break;
		default: return;
		}
		Bundle arguments = new Bundle();
		arguments.putInt("selectedFc", assistanceId);
		PoiSearchFragment searchFragment = new PoiSearchFragment();
		// Arguments go in through onStateChanged, and this activity is set as overviewHost before
		// the fragment is attached.
		searchFragment.onStateChanged(arguments, false);
		searchFragment.showToolbar = false;
		searchFragment.overviewHost = this;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.list_container, searchFragment,"tagFragmentSearchPoi");

		// Adding to the back stack makes back return to the menu.
		transaction.addToBackStack(null);

		transaction.commit();
	}

	@Override
	public void onMenuLoaded (List<ToggleState> items)
	{
		// Clears whatever the list held, so the menu ends up with exactly these three entries.
		items.clear();
		items.add(new SimpleMenuEntry(getString(R.string.Petrol_Station), 51, true));
		items.add(new SimpleMenuEntry(getString(R.string.Police_Station), 52, true));
		items.add(new SimpleMenuEntry(getString(R.string.Doctor), 53, true));
	}

	/** A picked POI is shown in the map's overview. */
	@Override
	public void onProductUpdated(InterfaceType type, Bundle state, boolean isRestored)
	{
		// The picked item's state bundle is passed on whole, with mapInterfaceType 3 added.
		Intent show = new Intent(this, Map.class);
		show.putExtras(state);
		show.putExtra("mapInterfaceType", 3);
		startActivity(show);
	}

	@Override
	public void onProductRemoved(InterfaceType type, boolean detachFragment)
	{
	}

	@Override
	public void onProductOpened(InterfaceType type)
	{
	}
}
