/*
 * Lists traffic violations as expandable groups parsed from a semicolon-separated data file in the
 * install folder. The fragment acts as its own ItemCallbacks, PageLoader and ListAdapterListener,
 * set in onAttach() after the base class, and it requires the host activity to implement
 * ViolationListener. On first load the base class calls clearList(), which sets dataLoaded so that
 * loadItems() reads the file on a background LoadTask; setupRecyclerView() wraps the adapter in a
 * RecyclerViewExpandableItemManager restored from saved state. A row tap is mapped to its group
 * and child, packed into a new group and passed through onItemClicked(Object) to the listener.
 */
package com.evritro.fragments;

import androidx.core.util.Pair;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import app.base.DividerItemDecoration;
import app.base.ListItemGroup;
import app.base.RemoteItem;
import app.base.WaypointAdapter2;
import app.installer.InstallerConfig;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.SimpleItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;

/**
 * Shows the list of traffic violations read from the installed data file.
 */
public class FragmentTrafficViolations extends FragmentRecyclerView implements FragmentRecyclerView.ItemCallbacks,
	FragmentRecyclerView.PageLoader<ListItemGroup<RemoteItem>>, BaseListAdapter.ListAdapterListener
{
	/**
	 * Handed to the adapter in createAdapter().
	 */
	public Map<Pair<Integer, Integer>, Boolean> expandedStates = new HashMap<>();

	public RecyclerViewExpandableItemManager expandableManager;

	/**
	 * Read in onViewCreated() and handed to the expandable manager in setupRecyclerView(); null on
	 * a fresh start.
	 */
	public Parcelable savedManagerState = null;

	public ViolationListener listener;

	/**
	 * One counter feeds all ids in loadItems(): each group takes two values and each child one. It
	 * keeps increasing across reloads, so a reload does not reuse earlier values.
	 */
	public long nextStableId = 0;

	/**
	 * False until clearList() runs; until then loadItems() returns an empty list.
	 */
	public boolean dataLoaded;

	public FragmentTrafficViolations()
	{

	}

	@Override
	public void onDestroyView()
	{
		if( expandableManager != null )
		{
			// Released before super.onDestroyView(), which drops the adapter this manager wraps.
			expandableManager.release();
			expandableManager = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		listener = null;

		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if( adapter != null )
			outState.putLong("savedStableIdCounterState", adapter.nextId);

		if( expandableManager != null )
		{
			// Saved under the key that onViewCreated() reads back into savedManagerState.
			outState.putParcelable("RecyclerViewExpandableItemManager", expandableManager.getSavedState());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		savedManagerState = savedInstanceState != null ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public String getEmptyText()
	{
		return getString(R.string.No_items_found_);
	}

	@Override
	public void onItemClicked(Object item)
	{
		ListItemGroup<RemoteItem> group = (ListItemGroup<RemoteItem>) item;
		if( group.size() == 0 )
			return;
		if( listener != null )
			listener.onItemChosen((RemoteItem) group.get(0));
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			listener = (ViolationListener) getActivity();
		}
		catch( ClassCastException e )
		{
			// Unlike the base class, which leaves a missing callback null, a host without
			// ViolationListener fails attachment.
			throw new ClassCastException(getActivity().toString()
				+ " must implement IFragmentTrafficViolations");
		}

		// Set after super.onAttach, so these replace anything it took from getActivity().
		callbacks = this;
		pageLoader = this;
		itemListener = this;
	}

	@Override
	public void clearList(List list)
	{
		list.clear();
		// clearList() is the step the base class runs on first load and in reload(), so it is what
		// allows the file to be read.
		dataLoaded = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	@Override
	public List<ListItemGroup<RemoteItem>> loadItems()
	{
		ArrayList<ListItemGroup<RemoteItem>> result = new ArrayList<>();

		// LoadTask treats this empty result as the end and sets hasMore to false, so paging stops
		// until reload() sets it back.
		if( !dataLoaded )
			return result;

		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(new File(InstallerConfig.getInstallFolder(getContext()) + "data" + File.separator + "tv_cze.dat"));
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String strLine;
			ListItemGroup<RemoteItem> lastItem = null;

			//Read File Line By Line
			while( (strLine = br.readLine()) != null )
			{
				// A line without ';' opens a group titled by the whole line, a line with four or
				// more fields becomes a child of the open group, and lines with two or three
				// fields, or children before any group, are skipped. Example: "Speeding" opens a
				// group, then "a;b;c;d" adds a RemoteItem built from the full line.
				String[] items = strLine.split(";");
				if( items.length == 1 )
				{
					if( lastItem != null )
					{
						// A group is only added to result once the next title or the end of the
						// file closes it.
						result.add(lastItem);
					}
					// With the counter at 0, the title gets id 0, mStableId is 1 and the next
					// child gets 2.
					lastItem = new ListItemGroup<>(new ListItem((int) nextStableId++, new ListItem.Description(items[0])));
					lastItem.mStableId = nextStableId++;
				}
				else if( items.length > 3 )
				{
					if( lastItem != null )
					{
						lastItem.add2(new RemoteItem(strLine, (int) nextStableId++));
					}
				}
			}
			if( lastItem != null )
			{
				result.add(lastItem);
			}
		}
		catch( IOException e )
		{
		}
		finally
		{
			// A read error returns the groups closed so far; the group still open is not added.
			if( fis != null )
			{
				try
				{
					fis.close();
				}
				catch( IOException e )
				{
				}
			}
		}
		return result;
	}

	@Override
	public BaseListAdapter createAdapter()
	{
		// The same expandedStates map is passed to every adapter this fragment builds.
		return new WaypointAdapter2<>(items2,
			R.layout.expandable_list_group_item_multiline,
			R.layout.expandable_list_child_item_multiline,
			expandedStates);
	}

	@Override
	public void setupRecyclerView()
	{
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(1);

		expandableManager = new RecyclerViewExpandableItemManager(savedManagerState);
		final RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(this.adapter);
		final SimpleItemAnimator itemAnimator = new RefactoredDefaultItemAnimator();
		itemAnimator.setSupportsChangeAnimations(false);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(wrappedAdapter);
		recyclerView.setItemAnimator(itemAnimator);
		recyclerView.setHasFixedSize(false);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

		expandableManager.attachRecyclerView(recyclerView);
	}

	@Override
	public void onItemRemoved(int position)
	{
	}

	@Override
	public void onEndReached()
	{

	}

	@Override
	public void onItemClicked(int position)
	{
		List<ListItemGroup<RemoteItem>> items = items2;
		// The adapter position is turned into a packed group and child position, because the
		// wrapped list mixes group and child rows.
		long packedPosition = expandableManager.getExpandablePosition(position);
		int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(packedPosition);
		int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(packedPosition);

		ListItemGroup<RemoteItem> groupItem;
		try
		{
			// A new group is built from the tapped group and the tapped child is added to it;
			// onItemClicked(Object) passes its first element to the listener. A position that does
			// not resolve ends in the catch with an empty group, which onItemClicked(Object)
			// ignores.
			groupItem = new ListItemGroup<>(items.get(groupPosition));
			groupItem.add2((RemoteItem) items.get(groupPosition).get(childPosition));
		}
		catch( IndexOutOfBoundsException e )
		{
			groupItem = new ListItemGroup<>();
		}

		// callbacks is this fragment from onAttach() until onDetach() clears it.
		if( callbacks != null )
			callbacks.onItemClicked(groupItem);
	}

	/**
	 * Implemented by the hosting activity to receive the chosen violation.
	 */
	public interface ViolationListener
	{
		/**
		 * Called when the user chooses a list item.
		 *
		 * @param violation the chosen violation.
		 */
		void onItemChosen(RemoteItem violation);
	}
}
