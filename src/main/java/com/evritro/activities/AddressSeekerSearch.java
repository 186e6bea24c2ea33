package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.actions.SearchBackHandler;
import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.base.search.SearchResultsCallback;
import app.installer.PathSelectionListener;
import app.ui.HouseNumberSearchFragment;
import app.ui.TargetSearchFragment2;
import app.ui.TargetSearchFragment3;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds an address in stages: a city of the chosen state, one of its streets, then a house
 * number. Each stage that is left for a deeper one is kept, and back brings it again with its
 * query. A picked address is returned to the caller that is choosing a target, or shown on the map.
 */
public class AddressSeekerSearch extends BaseToolbarActivity implements SearchView.OnQueryTextListener, PathSelectionListener,
		TargetSearchFragment2.SearchListener, TargetSearchFragment3.TargetSearchCallbacks, HouseNumberSearchFragment.HouseNumberSearchListener {
	public static final int STAGE_CITY = 0, STAGE_STREET = 1, STAGE_HOUSE_NUMBER = 2;

	public final ArrayList<Bundle> savedSearchStates = new ArrayList<>();
	public int searchStage = STAGE_CITY;
	public String searchQuery = "";
	public SearchView searchView;
	/** The city and the street picked in the stages before. */
	public TargetItem city, street;

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}
		setContentView(R.layout.address_seeker_search);
		setTitle(R.string.Address);
		// The state passed becomes the chosen one, which the city stage searches in.
		int state = getIntent().getIntExtra("selectedState", 0);
		if (state != 0)
			getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE).edit().putInt("lastSelectedState", state).apply();
		if (savedInstanceState != null) {
			searchStage = savedInstanceState.getInt("searchStage");
			city = savedInstanceState.getParcelable("city");
			street = savedInstanceState.getParcelable("street");
			savedSearchStates.addAll(savedInstanceState.getParcelableArrayList("savedSearchStates"));
		}
		searchView = findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(this);
		getSupportFragmentManager().addOnBackStackChangedListener(new SearchBackHandler(this));
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.search_stage, new TargetSearchFragment2()).commitNow();
	}

	/** The stage, the city and street picked before it and the stages kept for back outlive a recreation. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("searchStage", searchStage);
		outState.putParcelable("city", city);
		outState.putParcelable("street", street);
		outState.putParcelableArrayList("savedSearchStates", savedSearchStates);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return onQueryTextChange(query);
	}

	@Override
	public boolean onQueryTextChange(String query) {
		searchQuery = query;
		updateResults(true, false);
		return true;
	}

	/**
	 * Searches the stage's places for searchQuery and hands them to the stage's list: the cities
	 * of the chosen state, the streets of the city, the house numbers of the street.
	 */
	public void updateResults(boolean replace, boolean append) {
		Fragment stage = getSupportFragmentManager().findFragmentById(R.id.search_stage);
		if (!(stage instanceof SearchResultsCallback))
			return;
		SearchResultsCallback<TargetItem> list = (SearchResultsCallback<TargetItem>) stage;
		if (replace && !append)
			list.clearResults();
		String query = searchQuery == null ? "" : searchQuery.trim();
		List<TargetItem> found;
		switch (searchStage) {
			case STAGE_STREET:
				found = Arrays.asList(NativeInterface.ftsSearch(query, new int[] { 7379 }, false, 50, null, city.address.postalCity));
				break;
			case STAGE_HOUSE_NUMBER:
				found = new ArrayList<>();
				for (TargetItem house : NativeInterface.ftsSearch(street.description.name + " " + query, new int[] { 9984 }, false, 50, null, city.address.postalCity))
					if (house.address.streetNumber.startsWith(street.description.name + " "))
						found.add(house);
				break;
			default:
				found = query.isEmpty() ? new ArrayList<>() : Arrays.asList(NativeInterface.ftsSearch(query, new int[] { 4110 }, false, 50, null, ""));
				break;
		}
		list.onDataLoaded(1000, found);
	}

	/** Leaves the stage for a deeper one, keeping it and its query for back. */
	private void showStage(int stage, Fragment fragment) {
		Bundle state = new Bundle();
		state.putInt("searchStage", searchStage);
		state.putString("searchQuery", searchQuery);
		savedSearchStates.add(state);
		searchStage = stage;
		getSupportFragmentManager().beginTransaction().replace(R.id.search_stage, fragment).addToBackStack(null).commit();
		getSupportFragmentManager().executePendingTransactions();
		updateResults(true, false);
	}

	/** A city of the first stage, or a house number of the last: the next stage, or the address. */
	@Override
	public void onItemSelected(TargetItem item) {
		if (searchStage == STAGE_CITY) {
			city = item;
			showStage(STAGE_STREET, new TargetSearchFragment3());
		} else {
			choose(item);
		}
	}

	@Override
	public void onTargetSelected(TargetItem targetItem) {
		street = targetItem;
		showStage(STAGE_HOUSE_NUMBER, new HouseNumberSearchFragment());
	}

	/** Done takes the street (or the city) without a house number. */
	@Override
	public void onDoneSelected() {
		choose(street != null && searchStage == STAGE_HOUSE_NUMBER ? street : city);
	}

	@Override
	public void onStateSelectRequested() {
		startActivityForResult(new Intent(this, AddressSearchState.class), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE).edit().putInt("lastSelectedState", data.getIntExtra("selectedState", 0)).apply();
			invalidateOptionsMenu();
			updateResults(true, false);
		}
	}

	@Override
	public void onResultsReceived(List<TargetItem> items) {
	}

	@Override
	public void onTargetsChanged(List<TargetItem> list) {
	}

	@Override
	public void onSelectionChanged(List<TargetItem> target) {
	}

	/** The stage's hint for the search view. */
	@Override
	public void onPathSelected(String path) {
		if (searchView != null)
			searchView.setQueryHint(path);
	}

	/** The stage's input type for the search view. */
	@Override
	public void onIndexSelected(int index) {
		if (searchView != null)
			searchView.setInputType(index);
	}

	private void choose(TargetItem target) {
		if (target == null)
			return;
		Bundle state = new Bundle();
		state.putParcelable("targetItem", target);
		if (getIntent().getBooleanExtra("targetChoose", false)) {
			setResult(RESULT_OK, new Intent().putExtras(state));
		} else {
			Intent show = new Intent(this, Map.class);
			show.putExtras(state);
			show.putExtra("mapInterfaceType", 3);
			startActivity(show);
		}
		finish();
	}
}
