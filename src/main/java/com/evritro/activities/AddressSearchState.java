/*
 * Lists the full-text-search states as a menu, narrowed by a caller's list of ids when one is
 * given, and returns the picked id as selectedState.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.base.SimpleMenuEntry;
import app.installer.ToggleState;
import app.ui.NavigationDrawerFragment;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

/** Picks the state (country) that addresses are searched in; its dataset id is the result. */
public class AddressSearchState extends BaseToolbarActivity implements NavigationDrawerFragment.DrawerListener {

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		// If initialize fails to load its lists, creation stops here and no content view is set.
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}
		setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.State);
		// After a recreation the fragment manager restores the menu fragment with its state, which
		// a fresh replace would throw away.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.list_container, new NavigationDrawerFragment(), null);
			transaction.commit();
		}
	}

	@Override
	public void onMenuLoaded(List<ToggleState> items) {
		// The list is refilled from scratch, so any entries already in it are dropped.
		items.clear();
		// A caller may offer only some states (the 3D building browser: those with buildings).
		List<Integer> filter = getIntent().getIntegerArrayListExtra("stateFilter");
		// contains boxes each int id and compares by equals, so ids match by value; with no filter
		// extra, every state is listed.
		for (ListItem state : NativeInterface.getFtsStates())
			if (filter == null || filter.contains(state.id))
				items.add(new SimpleMenuEntry(state.description.name, state.id, true));
	}

	@Override
	public void onMenuItemSelected(int state) {
		setResult(RESULT_OK, new Intent().putExtra("selectedState", state));
		finish();
	}
}
