/*
 * Hosts camera browsing in one of two layouts. In portrait, main_frame holds either a paged
 * category list or a camera grid. In landscape, the list and the grid sit side by side in
 * main_frame and second_frame. showFragments rebuilds the fragments from category, searchType,
 * searchQuery, listPagerPosition and selectedItems, which survive recreation through the saved
 * state. The grid is removed in onPause and rebuilt when fragments resume, and download broadcasts
 * received while resumed refresh the matching grid item.
 */
package com.evritro.activities;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentTransaction;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.ui.AddCameraToFavoriteDialog;
import app.ui.AdapterNotifyRunnable;
import app.ui.CameraCategoryListFragment;
import app.ui.CameraGridFragment;
import app.ui.CameraListFragment;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;

import androidx.fragment.app.FragmentManager;

public class CameraDialogActivity extends BaseToolbarActivity
	implements CameraCategoryListFragment.CategoryListener, CameraGridFragment.HostCallback, AddCameraToFavoriteDialog.DismissResultListener, CameraGridFragment.ActivityCallback
{
	/*********************************************************************************/
	/*********************************** ATTRIBUTES **********************************/
	/*********************************************************************************/

	public CameraListFragment listPagerFragment;
	public CameraGridFragment gridFragment;

	/**
	 * An empty category means none is chosen: portrait then shows the list, and landscape builds
	 * the grid with an empty category.
	 */
	public String category="";
	public int searchType=0;
	public String searchQuery="";

	/**
	 * Set by startSelectionMode; finishActionMode ends it when it is non-null.
	 */
	public ActionMode actionMode=null;

	/**
	 * Set once in onCreate from the current configuration; every showFragments call uses it to
	 * choose the layout.
	 */
	public boolean isPortrait=true;
	/**
	 * Page of the list pager, carried into each new CameraListFragment through the
	 * mListPagerPosition argument.
	 */
	public int listPagerPosition;
	/**
	 * Selection restored from the saved state. It is handed to the next grid once and then
	 * cleared.
	 */
	public ArrayList<Integer> selectedItems;


	/*********************************************************************************/
	/******************************** PUBLIC METHODS *********************************/
	/*********************************************************************************/

	public CameraDialogActivity()
	{
		super();
		listPagerFragment = null;
		gridFragment = null;
	}

	@Override
	public void onCategorySelected(String category, int type)
	{
		// A new category drops any search text, and the current pager page is kept so the rebuilt
		// list opens on it.
		this.category = category;
		this.searchType = type;
		this.searchQuery = "";

		if( listPagerFragment!=null )
			listPagerPosition = listPagerFragment.pagerPosition;

		if( gridFragment!=null && gridFragment.inActionMode )
			finishActionMode();
		showFragments();
	}

	@Override
	public void onResult(boolean keepFavorite)
	{
		// In landscape the list is visible beside the grid, so its pager adapter is refreshed
		// after the dialog result.
		if( !isPortrait )
		{
			if( listPagerFragment!=null )
				listPagerFragment.pagerAdapter.notifyDataSetChanged();
		}
		if( gridFragment!=null )
		{
			// On keep, each selected id is used as a position in cameras, marked favorite and
			// redrawn.
			if (keepFavorite) {
				ArrayList<Integer> selected = (ArrayList<Integer>) gridFragment.adapter.getSelectedIds();
				for (int pos : selected) {
					gridFragment.cameras.get(pos).favorite = true;
					gridFragment.adapter.notifyItemChanged(pos);
				}
			}
			// host is cast to this activity class to end the selection mode.
			if (gridFragment.host != null)
				((CameraDialogActivity)(gridFragment.host)).finishActionMode();
		}
	}

	@Override
	public void onResumeFragments()
	{
		super.onResumeFragments();
		// The fragments are built here, after the state has been restored, rather than in
		// onCreate.
		showFragments();
	}


	public final void showFragments()
	{
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Each call creates new fragments and uses replace, so whatever is in a frame gets swapped
		// out. The grid gets selectedItems once, and the field is then nulled so later rebuilds
		// start with no selection.
		if( isPortrait )
		{
			if( category.isEmpty() )
			{
				// With no category, for example after back in portrait, the list is rebuilt on
				// page listPagerPosition.
				int position = listPagerPosition;
				listPagerFragment = new CameraListFragment();
				Bundle arguments = new Bundle();
				arguments.putInt("mListPagerPosition", position);
				listPagerFragment.setArguments(arguments);

				if( gridFragment!=null )
					transaction.hide(gridFragment);
				transaction.replace(R.id.main_frame, listPagerFragment, "FragmentCameraListPager");
				transaction.show(listPagerFragment);

				setTitle2("");
			}
			else
			{
				gridFragment = CameraGridFragment.newInstance(category, searchType, searchQuery, selectedItems);
				gridFragment.host = this;
				gridFragment.activityHost = this;
				gridFragment.presenter = this;
				selectedItems = null;
				transaction.replace(R.id.main_frame, gridFragment, "FragmentCameraGrid");
				transaction.show(gridFragment);

				if (listPagerFragment!=null)
					transaction.hide(listPagerFragment);
			}
		}
		else
		{
			// Landscape always builds both fragments, even when the category is empty.
			int position = listPagerPosition;
			listPagerFragment = new CameraListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("mListPagerPosition", position);
			listPagerFragment.setArguments(arguments);

			transaction.replace(R.id.main_frame, listPagerFragment, "FragmentCameraListPager");
			transaction.show(listPagerFragment);

			gridFragment = CameraGridFragment.newInstance(category, searchType, searchQuery, selectedItems);
			gridFragment.host = this;
			gridFragment.activityHost = this;
			gridFragment.presenter = this;
			selectedItems = null;
			transaction.replace(R.id.second_frame, gridFragment, "FragmentCameraGrid");
			transaction.show(gridFragment);
		}

		transaction.commit();
	}

	public void startSelectionMode(ActionMode.Callback callback)
	{
	    actionMode = startSupportActionMode(callback);
	}

	public void finishActionMode()
	{
		if(actionMode != null)
			actionMode.finish();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns on cancel or when there is no selectedState extra. Otherwise the state is stored
		// under lastSelectedCameraState in TargetSearchPrefs.
		if( resultCode==RESULT_CANCELED )
			return;
		if( !data.hasExtra("selectedState") )
			return;
		
		int mCameraState = data.getIntExtra("selectedState", 203);
		
		SharedPreferences.Editor editor = getSharedPreferences("TargetSearchPrefs", 0).edit();
		editor.putInt("lastSelectedCameraState", mCameraState);
		editor.apply();

		// The menu and the first tab's list are refreshed for the new state; the cast needs tab 0
		// to hold a CameraCategoryListFragment.
		invalidateOptionsMenu();
		if (listPagerFragment!=null)
		{
			Fragment mCategoryFragment = listPagerFragment.tabs.get(0).tabFragment;
			if (mCategoryFragment!=null)
			{
				CameraCategoryListFragment categoryFragment = (CameraCategoryListFragment) mCategoryFragment;
				categoryFragment.reloadItems();
				categoryFragment.updateEmptyState();
				categoryFragment.adapter.notifyDataSetChanged();
			}
		}
	}

	public void onBackPressed()
	{
		// Back first ends an active selection. Otherwise, in portrait it returns from the grid to
		// the list. The activity is left through super.onBackPressed only when the list fragment
		// is visible.
		if( gridFragment!=null && gridFragment.isVisible() )
		{
			if (gridFragment.inActionMode)
			{
				finishActionMode();
				return;
			}
			if( isPortrait )
			{
				category="";
				showFragments();
				invalidateOptionsMenu();
			}
		}
		if( listPagerFragment!=null && listPagerFragment.isVisible() )
		{
			// On the list fragment, pass the back press on
			super.onBackPressed();
		}
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState)
	{
		try {initialize(savedInstanceState);} catch (ListLoadException e) {return;}

		setContentView(R.layout.camera_dialog_main);
		setTitle(R.string.Cameras);

		// Orientation is read once here, and every later showFragments call builds its layout from
		// it.
		isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		if (savedInstanceState!=null)
		{
			// These keys must match the ones written in onSaveInstanceState.
			category = savedInstanceState.getString("category");
			searchType = savedInstanceState.getInt("mType", 0);
			searchQuery = savedInstanceState.getString("search_query");
			listPagerPosition = savedInstanceState.getInt("mListPagerPosition");
			selectedItems = savedInstanceState.getIntegerArrayList("selected_items");
		}
	}

	public void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cameraDownloadReceiver);
		// Leaving the screen cancels downloading and removes the grid, which showFragments builds
		// again on the next onResumeFragments.
		NativeInterface.cancelDownloading();

		if (gridFragment!=null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(gridFragment);
			transaction.commit();
		}
	}

	public void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evritro.NativeReceiver.CAMERA_DOWNLOADED");
		LocalBroadcastManager.getInstance(this).registerReceiver(cameraDownloadReceiver, filter);
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The live search text is saved rather than searchQuery, so text typed in the grid
		// survives recreation.
		if (gridFragment!=null && gridFragment.searchView!=null)
			outState.putString("search_query", gridFragment.searchView.getQuery().toString());
		if (gridFragment!=null)
		{
			ArrayList<Integer> selected = (ArrayList<Integer>) gridFragment.adapter.getSelectedIds();
			// An empty selection is not saved, so selectedItems comes back as null.
			if (!selected.isEmpty())
				outState.putIntegerArrayList("selected_items", selected);
		}
		outState.putString("category", category);
		outState.putInt("mType", searchType);
		if (listPagerFragment!=null)
			outState.putInt("mListPagerPosition", listPagerFragment.pagerPosition);
	}

	/** Receiver to handle the events sent from the native side */
	public BroadcastReceiver cameraDownloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Other actions are ignored, and cameraID 0, the default for a missing extra, is
			// skipped.
			if( intent.getAction()==null )
				return;
			if( intent.getAction().equals("com.evritro.NativeReceiver.CAMERA_DOWNLOADED") )
			{
				int cameraID = intent.getIntExtra("cameraID", 0);
				if (cameraID!=0 && gridFragment!=null && gridFragment.getActivity()!=null)
				{
					// Finds the first camera with that id and refreshes only its row, on the UI
					// thread through AdapterNotifyRunnable.
					for (int i=0; i<gridFragment.cameras.size(); i++)
					{
						if (gridFragment.cameras.get(i).id == cameraID)
						{
							gridFragment.getActivity().runOnUiThread(new AdapterNotifyRunnable(gridFragment, i));
							break;
						}
					}
				}
			}
		}
	};
}
