/*
 * Lists blocked road parts read from NativeInterface. Each one can be deleted by swiping or by
 * selecting several and using the delete action in a support action mode. Tapping an entry opens
 * JamPointEditDialog, and a change to blocked reloads the list. On recreation, the action mode is
 * restarted when the saved state holds actionModeActive true. The list fragment itself is the
 * action mode callback.
 */
package com.evritro.activities;

import androidx.appcompat.view.ActionMode;
import app.ui.JamPointEditDialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.base.BaseToolbarActivity;
import app.base.JampointDialogListener;
import app.base.ListLoadException;
import app.base.StableListItem;
import app.base.SwipeableListAdapter;
import app.base.SwipeableViewHolder;
import app.installer.DialogResultListener;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.fragments.FragmentSwipeableRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

public class Jampoints extends BaseToolbarActivity implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.ActionCallbacks, JamPointEditDialog.BlockedChangeListener, SwipeableListAdapter.OnItemSwipedListener {
	public FragmentSwipeableRecyclerView<StableListItem, SwipeableViewHolder<StableListItem>, SwipeableListAdapter<StableListItem, SwipeableViewHolder<StableListItem>>> listFragment;

	/**
	 * actionMode is non-null while the mode is open, and actionModeActive tracks the same state as
	 * a boolean that survives recreation.
	 */
	public ActionMode actionMode = null;
	public boolean actionModeActive = false;

	/**
	 * Handed to each edit dialog as its result listener.
	 */
	public final DialogResultListener selectionCallback = new JampointDialogListener(this);

	@Override
	public void onBlockedChanged(boolean blocked) {
		// Only a change to blocked triggers a reload. Unblocking leaves the list as it is.
		if (blocked)
			listFragment.reload();
	}

	@Override
	public void onSelectionCountChanged(int selectionCount) {
		if (actionMode != null)
			actionMode.setTitle(getResources().getString(R.string.Selected_items) + ": " + selectionCount);
	}

	@Override
	public String getEmptyText() {
		return getString(R.string.Jampoints_not_found_);
	}

	@Override
	public void clearList(List items2) {
		items2.clear();

		ListItem[] jampoints = NativeInterface.getJampoints();
		if (jampoints != null) {
			for (ListItem listItem : jampoints) {
				// Each rebuild wraps the entries in StableListItem with a fixed icon and a new id
				// from the adapter's generator, so ids are not kept between reloads.
				ListItem stableModel = new StableListItem(listItem);
				stableModel.setIconResourceId(R.drawable.fc_icon_11011);
				stableModel.mStableId = listFragment.adapter.generateId();
				items2.add(stableModel);
			}
		}
	}

	public boolean isSelectionEnabled() {
		return true;
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}

		setContentView(R.layout.swipeable_recyclerview_activity);
		setTitle(R.string.Blocked_parts);
		this.listFragment = (FragmentSwipeableRecyclerView<StableListItem, SwipeableViewHolder<StableListItem>, SwipeableListAdapter<StableListItem, SwipeableViewHolder<StableListItem>>>) this.getSupportFragmentManager().findFragmentById(R.id.list_fragment);

		if (savedInstanceState != null) {
			actionModeActive = savedInstanceState.getBoolean("actionModeActive", false);
			// Passes the list fragment as the callback, which reopens the mode after recreation.
			if (actionModeActive)
				startActionMode(listFragment);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open action mode first. It leaves the activity only when no mode is open.
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		} else
			super.onBackPressed();
	}

	@Override
	public void onItemClicked(Object item) {
		StableListItem jampoint = (StableListItem) item;

		JamPointEditDialog routeBlockDialog = new JamPointEditDialog();

		Bundle args = new Bundle();
		args.putParcelable("target", jampoint);
		args.putBoolean("fromMap", false);

		routeBlockDialog.setArguments(args);
		routeBlockDialog.routeModel = selectionCallback;
		// The dialog is shown without a tag.
		routeBlockDialog.show(getSupportFragmentManager(), null);
	}

	@Override
	public boolean isItemSelectable(Object item) {
		// Every item can be selected.
		return isSelectionEnabled();
	}

	@Override
	public void onItemClick(ActionMode.Callback callback, Object item) {
		startActionMode(callback);
	}

	public void startActionMode(ActionMode.Callback callback) {
		// startSupportActionMode returns the new mode, kept so the title and finish calls can
		// reach it.
		actionMode = startSupportActionMode(callback);
		actionModeActive = true;
	}

	@Override
	public void onActionEnded(ActionMode mode) {
		actionModeActive = false;
		actionMode = null;
	}

	@Override
	public boolean populateActionMenu(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean updateActionMenu(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.action_mode_delete, menu);
		return true;
	}

	@Override
	public void onActionItem(MenuItem item, List items2, List selectedItems) {
		if (item.getItemId() == R.id.menu_delete) {
			// Each selected jampoint is removed natively and then from the list. indexOf runs
			// after the earlier removals, so the position passed to notifyItemRemoved matches the
			// current list. Items already gone are skipped.
			for (Object owner : selectedItems) {
				StableListItem selectedJampoint = (StableListItem) owner;
				NativeInterface.removeJampoint(selectedJampoint.id);

				int index = items2.indexOf(selectedJampoint);
				if (index >= 0) {
					items2.remove(index);

					if (listFragment.adapter != null) {
						((SwipeableListAdapter) listFragment.adapter).notifyItemRemoved(index);
					}
				}
			}
		}
		// The mode closes after any action item, not only delete.
		actionMode.finish();
	}

	@Override
	public void onItemSwiped(ListItem item, int position) {
		deleteJampoint((StableListItem) item);
	}

	public void deleteJampoint(StableListItem jampoint) {
		NativeInterface.removeJampoint(jampoint.id);
		// The native entry is removed first. The fragment then drops the item at its current
		// position in its own list.
		listFragment.removeItem(listFragment.items2.indexOf(jampoint));
	}
}
