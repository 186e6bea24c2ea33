/*
 * Adds swipe support to the base list fragment: createAdapter() builds a SwipeableListAdapter that
 * receives swipeListener, and setupRecyclerView() wraps that adapter with a
 * RecyclerViewSwipeManager, so the RecyclerView holds the wrapper rather than the adapter itself.
 * swipeListener is taken in onAttach(), which runs before the view exists, so it is already set
 * when onViewCreated() in the base class builds the adapter. onDestroyView() releases the swipe
 * manager before the base class unhooks the adapter and drops the view.
 */
package com.evritro.fragments;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import app.base.DividerItemDecoration;
import app.base.IdAccessor;
import app.base.SwipeableListAdapter;
import app.base.SwipeableViewHolder;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import androidx.recyclerview.widget.SimpleItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

/**
 * A list whose adapter is wrapped by swipeManager. swipeListener is taken from getActivity() when it
 * implements SwipeListener.
 */
public class FragmentSwipeableRecyclerView<T extends ListItem & IdAccessor, H extends SwipeableViewHolder<T>, A extends SwipeableListAdapter<T, H>> extends
	FragmentRecyclerView
{
	public RecyclerViewSwipeManager swipeManager;

	public app.base.SwipeableListAdapter.SwipeListener swipeListener = null;

	public FragmentSwipeableRecyclerView()
	{

	}

	@Override
	public void onDestroyView()
	{
		if( swipeManager != null )
		{
			// Released and nulled here; setupRecyclerView() builds a new manager for the next
			// view.
			swipeManager.release();
			swipeManager = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		swipeListener = null;
		super.onDetach();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// A listener set before attach is kept; a host that does not implement SwipeListener
		// leaves it null.
		if( this.swipeListener == null )
		{
			try
			{
				this.swipeListener = (app.base.SwipeableListAdapter.SwipeListener) getActivity();
			}
			catch( ClassCastException e )
			{
				this.swipeListener = null;
			}
		}
	}

	@Override
	public BaseListAdapter createAdapter()
	{
		return new SwipeableListAdapter<T, H>(items2, R.layout.target_list_item, swipeListener);
	}

	@Override
	public void setupRecyclerView()
	{
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// 1 is LinearLayoutManager.VERTICAL, the same orientation the base class uses.
		layoutManager.setOrientation(1);

		swipeManager = new RecyclerViewSwipeManager();
		// this.adapter must already exist; onViewCreated() builds it before the base
		// onActivityCreated() calls this method.
		final RecyclerView.Adapter wrapperAdapter = swipeManager.createWrappedAdapter(this.adapter);
		final SimpleItemAnimator itemAnimator = new SwipeDismissItemAnimator();
		itemAnimator.setSupportsChangeAnimations(false);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(wrapperAdapter);
		recyclerView.setItemAnimator(itemAnimator);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

		// Attached only after the wrapper, animator and decoration are set on the view.
		swipeManager.attachRecyclerView(recyclerView);
	}
}
