package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import app.actions.SearchBackHandler;
import app.base.BaseToolbarActivity;
import app.base.ListLoadException;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds an address by the text typed: the places of the chosen state whose name or address holds
 * it. A picked place is returned to the caller that is choosing a target, or shown on the map.
 * Each search stage that is left for a deeper one is kept, and back brings it again.
 */
public class AddressSeekerSearch extends BaseToolbarActivity implements SearchView.OnQueryTextListener {
	public final ArrayList<Bundle> savedSearchStates = new ArrayList<>();
	public int searchStage;
	public String searchQuery = "";
	public SearchView searchView;
	private final List<TargetItem> results = new ArrayList<>();
	private ArrayAdapter<String> adapter;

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
		int state = getIntent().getIntExtra("selectedState", 0);
		if (state != 0)
			NativeInterface.ftsSetDatasets(new int[]{state});
		searchView = findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(this);
		ListView list = findViewById(R.id.list);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> choose(results.get(position)));
		getSupportFragmentManager().addOnBackStackChangedListener(new SearchBackHandler(this));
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

	/** Lists the places found for searchQuery; the list is replaced, or added to when appending. */
	public void updateResults(boolean replace, boolean append) {
		if (replace && !append)
			results.clear();
		if (searchQuery != null && !searchQuery.trim().isEmpty())
			results.addAll(Arrays.asList(NativeInterface.ftsSearch(searchQuery, new int[0], false, 50, null, "")));
		adapter.clear();
		for (TargetItem target : results)
			adapter.add(target.getNameWithAddress());
		adapter.notifyDataSetChanged();
	}

	private void choose(TargetItem target) {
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
