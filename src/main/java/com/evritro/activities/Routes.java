/*
 * Lists saved routes from NativeInterface in a FragmentRecyclerView and lets the user delete them
 * through a contextual action mode, or pick one to return to the caller. The fragment calls back
 * here to fill the list, build the delete menu, report selection counts and run the delete.
 * actionMode and actionModeActive track the open action mode, and the flag is saved across
 * recreation. Picking a route finishes the screen with that route's id as the result.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

/** List of saved Routes
 */
public class Routes extends BaseToolbarActivity implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.ActionCallbacks {

	/** List fragment */
	public FragmentRecyclerView listFragment;
	/** Whether action mode is active */
	public boolean actionModeActive;
	/** Action mode */
	public ActionMode actionMode = null;
	
    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
    	// If initialize throws ListLoadException, startup stops before any layout is set.
    	try {
	    	initialize(savedInstanceState);
    	} catch (ListLoadException e) {
    		// do nothing: abort startup
    		return;
    	}
        setContentView(R.layout.recyclerview_activity);
        setTitle(R.string.Routes);
        listFragment = (FragmentRecyclerView)getSupportFragmentManager().findFragmentById(R.id.list_fragment);

        // A saved active flag restarts action mode with the list fragment as its callback, so
        // selection mode survives recreation.
        if (savedInstanceState != null) {
        	actionModeActive = savedInstanceState.getBoolean("actionModeActive",false);
	        if (actionModeActive) {
	        	startActionMode(listFragment);
	        }
        }
    }

    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        outState.putBoolean("actionModeActive", actionModeActive);
    }

	public boolean isSelectionAllowed() {
		return true;
	}

	/**
	 * Any item click opens action mode; the item itself is not used.
	 */
	@Override
	public void onItemClick(ActionMode.Callback listActionModeCB, Object item) {
		ListItem listItem = (ListItem)item;
		startActionMode(listActionModeCB);
	}

	/**
	 * Sets the flag that onSaveInstanceState stores and onActionEnded clears.
	 */
	public void startActionMode(ActionMode.Callback listActionModeCB) {
		actionMode = getDelegate().startSupportActionMode(listActionModeCB);
        actionModeActive = true;
	} 


	@Override
	public boolean populateActionMenu(ActionMode actionMode, Menu menu) {
        return true;
	}

	@Override
	public void onActionEnded(ActionMode actionMode) {
		actionModeActive = false;
        this.actionMode = null;
    }


	@Override
	public void onActionItem(MenuItem item, List items, List selectedItems) {
        switch (item.getItemId()) {
	        case R.id.menu_delete:
	        	// Each selected route is removed natively first, then from the shown list at its
	        	// current index, with the adapter told that position. A route no longer in the
	        	// list is only removed natively. An emptied list is reloaded through the fragment.
	        	for (ListItem listItem : (List<ListItem>) selectedItems) {
	        		NativeInterface.removeRoute(listItem.id);
        			int pos = items.indexOf(listItem);
            		if (pos >= 0) {
            			items.remove(pos);
            			if (listFragment.adapter != null) {
            				listFragment.adapter.notifyItemRemoved(pos);
            			}
            		}
	        	}
	        	if (items.isEmpty()) {
	        		listFragment.reload();
	        	}
	            break;
        }
        // Action mode closes after any action item, delete or not.
        if (actionMode != null) {
            actionMode.finish();
        }
    }
	
	/**
	 * Returns the route id to the calling activity with RESULT_OK and closes this screen.
	 */
	@Override
	public void onItemClicked(Object selectedItem) {
		// Intent for turning back to Map
        Intent i = new Intent(getApplicationContext(),Map.class);
        i.putExtra("routeId",((ListItem)selectedItem).id);
        setResult(RESULT_OK,i);
        finish();
        return;
    }

	@Override
	public boolean isItemSelectable(Object item) {
		ListItem listItem = (ListItem)item;
		return isSelectionAllowed();
	}

	@Override
	public String getEmptyText() {
		return getString(R.string.Routes_not_found_);
	}
	
	/**
	 * Refills the given list with new ListItem objects built from the routes NativeInterface
	 * returns; a null result leaves it empty.
	 */
	@Override
	public void clearList(List list) {
		list.clear();
		ListItem[] items = (ListItem[]) NativeInterface.getRoutes();

		if (items != null) {
			for (ListItem li : items) {
				list.add(new ListItem(li));
			}
		}
	}


	@Override
	public boolean updateActionMenu(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.action_mode_delete, menu);
        return true;
	}
	
    @Override
    public void onBackPressed() {
        // Back first closes an open action mode, and leaves the screen only when none is open.
        if (actionMode != null) {
        	actionMode.finish();
        	actionMode = null;
        } else {
            super.onBackPressed();
        }
    }


	@Override
	public void onSelectionCountChanged(int selectedCount) {
		if (actionMode != null) {
			actionMode.setTitle( getResources().getString(R.string.Selected_items) + ": " + selectedCount);
		}
	}
}
