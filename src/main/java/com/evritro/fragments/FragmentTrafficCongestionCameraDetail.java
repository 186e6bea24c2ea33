/*
 * Keeps a camera pager in step with a list and a selection passed in a Bundle. onStateChanged()
 * reads the items and picks the selected index, either from the passed index or by searching for
 * selectedId, and rebuilds the pager adapter only when the item ids changed or a refresh is
 * forced. setSelectedIndex() updates the "n/total" label and the no-camera view, and tells
 * NativeInterface which item to bounce or clears focus when the list is empty. onViewCreated()
 * binds both views and reapplies the current index, because setSelectedIndex() leaves the views
 * alone while positionText is null.
 */
package com.evritro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.CameraItem;
import app.ui.CameraPagerFragment;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentTrafficCongestionCameraDetail extends CameraPagerFragment
{
	public int selectedId = 0;

	public TextView positionText = null;
	public View noCameraView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.camera_traffic_congestion_detail_page, container, false);
	}

	public FragmentTrafficCongestionCameraDetail()
	{
		// Required empty public constructor
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		this.positionText = (TextView) view.findViewById(R.id.position);
		this.noCameraView = view.findViewById(R.id.no_camera);
		setSelectedIndex(selectedIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onStateChanged(Bundle state, boolean forceRefresh)
	{
		if( state == null )
			return;

		boolean somethingChanged = false;

		int newSelectedIndex = state.getInt("selectedIndex", -1);
		selectedId = state.getInt("selectedId", selectedId);
		List<CameraItem> newItems = state.getParcelableArrayList("items");
		if( newItems == null )
			newItems = new ArrayList<>();
		// A negative or missing index falls back to the id: ids [4, 9, 12] with selectedId 9 give
		// index 1, an unknown id gives 0. Otherwise the index is clamped, so 7 with 3 items
		// becomes 2, and any index with no items becomes 0.
		if( newSelectedIndex < 0 )
		{
			// decide selected item from its id. use first index if no match found.
			this.selectedIndex = 0;
			for( int i = 0; i < newItems.size(); i++ )
			{
				if( selectedId == newItems.get(i).id )
				{
					this.selectedIndex = i;
					break;
				}
			}
		}
		else
		{
			// take index from passed args
			this.selectedIndex = Math.max(0, Math.min(newItems.size() - 1, newSelectedIndex));
		}

		// Same size and the same ids in the same order count as unchanged, so the existing pager
		// adapter is kept.
		if( newItems.size() != items.size() )
		{
			somethingChanged = true;
		}
		else
		{
			for( int i = 0; i < newItems.size(); i++ )
			{
				if( newItems.get(i).id != items.get(i).id )
				{
					somethingChanged = true;
					break;
				}
			}
		}

		this.items = newItems;

		// Before the pager view exists only the state is stored; onViewCreated() applies the index
		// later.
		if( viewPager != null )
		{
			if( somethingChanged || forceRefresh )
			{
				// selectedId is reset to 0 once the list is empty.
				if( newItems.isEmpty() )
					selectedId = 0;
				pagerAdapter = new CameraPagerAdapter(getChildFragmentManager());
				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(this.selectedIndex, false);
				setSelectedIndex(this.selectedIndex);
			}
		}
	}

	@Override
	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
		if( positionText != null )
		{
			if( items.isEmpty() )
			{
				noCameraView.setVisibility(View.VISIBLE);
				NativeInterface.clearFocus();
				positionText.setText("0/0");
			}
			else
			{
				noCameraView.setVisibility(View.GONE);
				// Relies on selectedIndex lying in 0..size-1, which the clamp or the id search in
				// onStateChanged() provides.
				NativeInterface.bounceTarget(items.get(this.selectedIndex).id, 8);
				// Shown 1-based: index 0 of 5 items reads "1/5".
				positionText.setText((this.selectedIndex + 1) + "/" + items.size());
			}
		}
	}

}
