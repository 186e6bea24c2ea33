/*
 * Lists the user's POIs in an expandable recycler view, with one group per feature class and the
 * POIs as children, and lets rows be selected for batch actions. loadItems builds the groups from
 * the native user POI store; onResultsReceived replaces them with search results grouped by
 * feature class. A row click maps the flat adapter position to a group and child through the
 * expandable manager. In action mode the click toggles that (group, child) in the adapter's
 * checkedStates; otherwise the clicked POI reaches poiSelectionListener. Selection and expand
 * state survive view recreation through selectionMap, savedExpandableState and the saved instance
 * state.
 */
package app.ui;

import androidx.appcompat.view.ActionMode;
import androidx.core.util.Pair;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import app.base.DividerItemDecoration;
import app.base.ListItemGroup;
import app.fulltextsearch.TargetQuery;
import app.fulltextsearch.TargetResultListener;
import app.base.WaypointAdapter2;
import app.installer.RefreshListener;
import app.installer.SelectionFilter;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PoiListFragment extends FragmentRecyclerView implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.PageLoader<ListItemGroup<TargetItem>>, BaseListAdapter.ListAdapterListener, SelectionFilter, TargetResultListener<TargetItem> {
	public RecyclerViewExpandableItemManager expandableManager;
	public int filterMode;
	public RefreshListener finishActionModeListener;
	/**
	 * Source of stable group ids; it is only ever incremented, so ids stay distinct across
	 * reloads.
	 */
	public long nextStableId = 0;
	/**
	 * Checked states keyed by (group, child); holds the adapter's map while the view is gone and
	 * seeds the next adapter.
	 */
	public Map<Pair<Integer, Integer>, Boolean> selectionMap = new HashMap<>();
	/**
	 * Expandable manager state kept from onDestroyView until the next setupRecyclerView.
	 */
	public Parcelable savedExpandableState = null;
	/**
	 * While false, loadItems returns no groups; clearList sets it back to true.
	 */
	public boolean itemsVisible = true;
	public PoiSelectionListener poiSelectionListener = null;

	@Override
	public void onItemRemoved(int position) {
		// Maps the position the same way as onItemClicked(int). Outside action mode, the
		// single-POI group also goes to actionCallbacks before the row is toggled.
		ListItemGroup<TargetItem> checkedItems = getGroupItem(this.items2, position);
		long rawPosition = this.expandableManager.getExpandablePosition(position);
		int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(rawPosition);
		int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(rawPosition);
		if (this.actionModeActive) {
			toggleSelection(groupPosition, childPosition);
		} else if (this.actionCallbacks != null) {
			this.actionCallbacks.onItemClick(this, checkedItems);
			toggleSelection(groupPosition, childPosition);
		}
	}

	public interface PoiSelectionListener {
		void onPoiSelected(TargetItem targetItem);
	}

	@Override
	public String getEmptyText() {
		return getString(R.string.No_POI_found_);
	}

	@Override
	public void onDestroyView() {
		if (this.recyclerView != null) {
			// Taking over the adapter's checkedStates before the view goes lets createAdapter pass
			// them to the next adapter.
			this.selectionMap = ((WaypointAdapter2) this.adapter).checkedStates;
		}
		if (this.expandableManager != null) {
			// The state is read before release, and the manager is nulled so onSaveInstanceState
			// falls back to savedExpandableState.
			this.savedExpandableState = this.expandableManager.getSavedState();
			this.expandableManager.release();
			this.expandableManager = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.finishActionModeListener = null;
		this.poiSelectionListener = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		BaseListAdapter adapter = this.adapter;
		if (adapter != null) {
			outState.putLong("savedStableIdCounterState", adapter.nextId);
		}
		if (this.expandableManager != null) {
			outState.putParcelable("RecyclerViewExpandableItemManager", this.expandableManager.getSavedState());
		} else if (this.savedExpandableState != null) {
			outState.putParcelable("RecyclerViewExpandableItemManager", this.savedExpandableState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Read before the base call, so it is already set for any setupRecyclerView call made from
		// there; without saved state it is reset to null.
		this.savedExpandableState = savedInstanceState != null ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResultsReceived(int requestId, TargetQuery query, List<? extends TargetItem> targets) {
		// Only results for request 1000 are handled; a null result list just clears the groups.
		if (requestId == 1000) {
			if (targets != null) {
				this.items2.clear();
				// group the found POIs by their feature class
				Map<Integer, ListItemGroup<TargetItem>> itemMap = new HashMap<>();
				for (TargetItem target : targets) {
					TargetItem item = target;
					int drawableId = 0;
					if (isAdded()) {
						// getIdentifier returns 0 when no fc_icon_ drawable matches iconResource,
						// and the id also stays 0 while the fragment isn't added.
						drawableId = getResources().getIdentifier(new StringBuilder("drawable/fc_icon_")
								.append(item.iconResource).toString(), "drawable", getActivity().getPackageName());
					}
					item.setIconResourceId(drawableId);
					if (!itemMap.containsKey(Integer.valueOf(item.featureClass))) {
						// The first POI of a feature class becomes the group header and is then
						// also added as that group's first child.
						itemMap.put(Integer.valueOf(item.featureClass), new ListItemGroup<TargetItem>(item));
					}
					itemMap.get(Integer.valueOf(item.featureClass)).add2(item);
				}

				List<ListItemGroup<TargetItem>> groupedItems = items2;
				// Groups come out in HashMap key order, not result order. For example, three POIs
				// of class 5 and one of class 7 give two groups with extra text "3" and "1".
				for (Integer featureClass : itemMap.keySet()) {
					ListItemGroup itemGroup = (ListItemGroup) itemMap.get(featureClass);
					if (itemGroup != null) {
						itemGroup.description.name = NativeInterface.getFcName(featureClass.intValue());
						itemGroup.description.extra = String.valueOf(itemGroup.size());
						itemGroup.mStableId = nextStableId++;
						groupedItems.add(itemGroup);
					}
				}
				refreshAdapter();
				return;
			}
			this.items2.clear();
			refreshAdapter();
		}
	}

	public final ListItemGroup<TargetItem> getGroupItem(List<ListItemGroup<TargetItem>> items2, int position) {
		// Needs expandableManager, which is null from onDestroyView until setupRecyclerView runs
		// again.
		long rawPosition = this.expandableManager.getExpandablePosition(position);
		int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(rawPosition);
		int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(rawPosition);
		try {
			// Builds a group holding the clicked group's header and only the clicked child;
			// indexes that don't fit items2 yield an empty group.
			ListItemGroup groupItem = new ListItemGroup(items2.get(groupPosition));
			groupItem.add2(items2.get(groupPosition).get(childPosition));
			return groupItem;
		} catch (IndexOutOfBoundsException e) {
			return new ListItemGroup<>();
		}
	}

	// Flips the checked state of the given child and reports the new selection count
	public void toggleSelection(int groupPosition, int childPosition) {
		if (this.actionCallbacks != null) {
			WaypointAdapter2 waypointAdapter = (WaypointAdapter2) this.adapter;
			Pair position = new Pair<>(groupPosition, childPosition);
			Boolean checked = (Boolean) waypointAdapter.checkedStates.get(position);
			// Unchecking removes the entry instead of storing false, so checkedStates holds only
			// selected pairs; toggling (2, 0) twice adds the pair and then removes it.
			if (checked != null && checked) {
				waypointAdapter.checkedStates.remove(position);
			} else {
				waypointAdapter.checkedStates.put(position, Boolean.TRUE);
			}
			waypointAdapter.notifyDataSetChanged();
			// The new count is reported after each toggle; without actionCallbacks nothing
			// changes.
			this.actionCallbacks.onSelectionCountChanged(((WaypointAdapter2) this.adapter).getSelectedCount());
		}
	}

	@Override
	public void onItemClicked(Object item) {
		ListItemGroup itemGroup = (ListItemGroup) item;
		// The group from getGroupItem holds one child, so its first element is the clicked POI; an
		// empty group from a bad position is ignored.
		if (itemGroup.size() != 0 && this.poiSelectionListener != null) {
			this.poiSelectionListener.onPoiSelected((TargetItem) itemGroup.get(0));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement both RefreshListener and PoiSelectionListener, or
		// attaching throws ClassCastException. Listeners already set are kept; onDetach clears them.
		if (this.finishActionModeListener == null) {
			try {
				this.finishActionModeListener = (RefreshListener) getActivity();
			} catch (ClassCastException e) {
				throw new ClassCastException(getActivity().toString() + " must implement IFinishActionMode");
			}
		}
		if (this.poiSelectionListener == null) {
			try {
				this.poiSelectionListener = (PoiSelectionListener) getActivity();
			} catch (ClassCastException e2) {
				throw new ClassCastException(getActivity().toString() + " must implement IFragmentUserPoi");
			}
		}
		// Registers this fragment as its own callbacks, so onItemClicked(int) passes the clicked
		// group on to onItemClicked(Object).
		this.callbacks = this;
		this.pageLoader = this;
		this.itemListener = this;
	}

	@Override
	public void clearList(List list) {
		list.clear();
		this.itemsVisible = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public List<ListItemGroup<TargetItem>> loadItems() {
		List<ListItemGroup<TargetItem>> groupedItems = new ArrayList<>();
		if (this.itemsVisible) {
			for (ListItem listItem : NativeInterface.getFeatureClassesForUser()) {
				// Feature classes with ids 11000 to 11010 inclusive are left out.
				if (listItem.id < 11000 || listItem.id > 11010) {
					int drawableId = 0;
					if (isAdded()) {
						drawableId = getResources().getIdentifier(new StringBuilder("drawable/fc_icon_").append(listItem.id).toString(), "drawable", getActivity().getPackageName());
					}
					listItem.setIconResourceId(drawableId);
					ListItemGroup featureGroup = new ListItemGroup(listItem);
					featureGroup.mStableId = nextStableId++;
					// Each remaining class becomes a group with a fresh stable id, filled with the
					// user's POIs of that class.
					for (ListItem poiItem : NativeInterface.findUserPois(listItem.id, 0, 0)) {
						int drawableId2 = 0;
						if (isAdded()) {
							drawableId2 = getResources().getIdentifier(new StringBuilder("drawable/fc_icon_")
									.append(poiItem.iconResource).toString(), "drawable", getActivity().getPackageName());
						}
						poiItem.setIconResourceId(drawableId2);
						featureGroup.add2(poiItem);
					}
					groupedItems.add(featureGroup);
				}
			}
		}
		return groupedItems;
	}

	@Override
	public BaseListAdapter createAdapter() {
		// Seeding the adapter with selectionMap carries the selection kept in onDestroyView across view
		// recreation.
		return new WaypointAdapter2(this.items2, R.layout.expandable_list_group_item, R.layout.expandable_list_child_item, this.selectionMap);
	}

	@Override
	public boolean isSelectable(int value) {
		// Returns false without reloading when the mode is unchanged. With mode 0, value 2 is
		// stored, the list reloads and true is returned; a second call with 2 returns false.
		if (this.filterMode == value) {
			return false;
		}
		this.filterMode = value;
		reload();
		return true;
	}

	@Override
	public void setupRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// 1 is LinearLayoutManager's vertical orientation.
		layoutManager.setOrientation(1);
		// The manager restores the saved expand state and wraps the adapter; it is attached only
		// after the recycler holds the wrapped adapter.
		this.expandableManager = new RecyclerViewExpandableItemManager(this.savedExpandableState);
		RecyclerView.Adapter decoratedAdapter = this.expandableManager.createWrappedAdapter(this.adapter);
		SimpleItemAnimator iAnimator = new RefactoredDefaultItemAnimator();
		iAnimator.setSupportsChangeAnimations(false);
		this.recyclerView.setLayoutManager(layoutManager);
		this.recyclerView.setAdapter(decoratedAdapter);
		this.recyclerView.setItemAnimator(iAnimator);
		this.recyclerView.setHasFixedSize(false);
		this.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		this.expandableManager.attachRecyclerView(this.recyclerView);
	}

	@Override
	public void onEndReached() {
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (this.actionCallbacks != null) {
			WaypointAdapter2 waypointAdapter = (WaypointAdapter2) this.adapter;
			ArrayList selectedItems = new ArrayList<>();
			// Every entry counts as selected, which relies on toggleSelection removing unchecked
			// pairs; each (group, child) pair is looked up in the adapter's items.
			for (Iterator iterator = waypointAdapter.checkedStates.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Pair position = (Pair) entry.getKey();
				selectedItems.add((TargetItem) ((ListItemGroup) waypointAdapter.items.get(((Integer) position.first).intValue()))
						.get(((Integer) position.second).intValue()));
			}
			this.actionCallbacks.onActionItem(item, this.items2, selectedItems);
			return true;
		}
		// Without actionCallbacks, the action is reported as not handled.
		return false;
	}

	@Override
	public void onItemClicked(int position) {
		ListItemGroup<TargetItem> checkedItems = getGroupItem(this.items2, position);
		long rawPosition = this.expandableManager.getExpandablePosition(position);
		int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(rawPosition);
		int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(rawPosition);
		if (this.actionModeActive) {
			toggleSelection(groupPosition, childPosition);
		} else if (this.callbacks != null) {
			this.callbacks.onItemClicked(checkedItems);
		}
	}

	public void confirmDeletePois(final List list) {
		String sMessage = String.format(getString(R.string.Do_you_really_want_to_delete___1___POIs_), String.valueOf(list.size()));
		MessageDialogFragment dialog = MessageDialogFragment.newInstance(sMessage, 5);
		dialog.positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Elements must be ListItem. Each one is removed by id; then the selection is
				// cleared, the host is asked to refresh and the list reloads.
				for (Object obj : list) {
					NativeInterface.removePOI(((ListItem) obj).id);
				}
				((WaypointAdapter2) PoiListFragment.this.adapter).clearSelection();
				PoiListFragment.this.finishActionModeListener.onRefresh();
				PoiListFragment.this.reload();
			}
		};
		dialog.negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((WaypointAdapter2) PoiListFragment.this.adapter).clearSelection();
				PoiListFragment.this.finishActionModeListener.onRefresh();
			}
		};
		dialog.show(getActivity().getSupportFragmentManager(), "messageBox");
	}
}
