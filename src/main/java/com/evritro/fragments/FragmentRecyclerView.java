package com.evritro.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.base.BaseListAdapter;
import app.base.DividerItemDecoration;
import app.base.ListAdapter2;
import app.base.ListLoadException;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Fragment showing items in a {@link RecyclerView} with a {@link LinearLayoutManager}, loading
 * further pages while scrolling and supporting selection in action mode.
 */
public class FragmentRecyclerView<T extends ListItem, H extends ListAdapter2<T>, A extends BaseListAdapter<T, H>> extends
BaseFragment implements ActionMode.Callback
{
	/**
	 * A public constant that the code in this file never reads.
	 */
	public static final int DEFAULT_VALUE = 0;

	public RecyclerView recyclerView;
	public TextView emptyView;
	public ItemCallbacks<T> callbacks = null;
	public BaseListAdapter.ListAdapterListener itemListener = null;
	public ActionCallbacks<T> actionCallbacks = null;
	public boolean actionModeActive = false;
	public PageLoader<T> pageLoader = null;
	public boolean hasMore = true;
	public List<T> items2 = new ArrayList<>();
	/**
	 * Every adapter that createAdapter() builds receives this selection. onDestroyView() replaces it with the adapter's
	 * selectedPositions before the adapter is dropped.
	 */
	public SparseBooleanArray selectedItems = new SparseBooleanArray();

	public A adapter = null;

	public FragmentRecyclerView()
	{
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_recycler_view, container, false);
	}

	/**
	 * Subclasses override this to supply their own adapter. This base version builds a plain
	 * BaseListAdapter and casts it to A without a check.
	 */
	public A createAdapter()
	{
		return (A) new BaseListAdapter<T, H>(items2, R.layout.target_list_item, selectedItems);
	}

	@Override
	public void onDetach()
	{
		actionCallbacks = null;
		callbacks = null;

		super.onDetach();
	}

	/**
	 * The adapter's selection is kept first, then the adapter and animator are unhooked from the
	 * view. Because adapter becomes null here, onViewCreated() builds a fresh one next time.
	 */
	@Override
	public void onDestroyView()
	{
		if( recyclerView != null )
		{
			selectedItems = adapter.selectedPositions;
			recyclerView.setItemAnimator(null);
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onAttach(Context context)
	{
		// Each callback that is still unset is taken from the activity when it implements that interface.
		// A ClassCastException leaves it null. A value set earlier is never overwritten here.
		super.onAttach(context);

		// auto retrieve the callback interfaces
		if( callbacks == null )
		{
			try
			{
				callbacks = (ItemCallbacks<T>) getActivity();
			}
			catch( ClassCastException e )
			{
				callbacks = null;
			}
		}
		if( actionCallbacks == null )
		{
			try
			{
				actionCallbacks = (ActionCallbacks<T>) getActivity();
			}
			catch( ClassCastException e )
			{
				actionCallbacks = null;
			}
		}
		if( pageLoader == null )
		{
			try
			{
				pageLoader = (PageLoader<T>) getActivity();
			}
			catch( ClassCastException e )
			{
				pageLoader = null;
			}
		}
		if( itemListener == null )
		{
			try
			{
				itemListener = (BaseListAdapter.ListAdapterListener) getActivity();
			}
			catch( ClassCastException e )
			{
				itemListener = null;
			}
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		this.recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		this.emptyView = (TextView) v.findViewById(R.id.empty);

		// The adapter is only built when none exists. nextId is restored from the value onSaveInstanceState() saved
		// under the same key, and defaults to 0.
		if( this.adapter == null )
		{
			this.adapter = createAdapter();
			if( savedInstanceState != null )
			{
				this.adapter.nextId = savedInstanceState.getLong("savedStableIdCounterState", 0);
			}
			// This default listener is used only when no itemListener was found.
			if( itemListener != null )
				adapter.itemListener = itemListener;
			else
				adapter.itemListener = new BaseListAdapter.ListAdapterListener()
				{
					@Override
					public void onItemRemoved(int position)
					{
						// In action mode this only toggles the selection. Outside it,
						// actionCallbacks hears of the item first and then the selection is
						// toggled. Without actionCallbacks nothing happens.
						if( actionModeActive )
						{
							toggleSelection(position);
						}
						else
						{
							if( actionCallbacks != null )
							{
								actionCallbacks.onItemClick(FragmentRecyclerView.this, items2.get(position));
								toggleSelection(position);
							}
						}
					}

					@Override
					public void onItemClicked(int position)
					{
						T item;
						// A position past the end of items2 is ignored instead of throwing.
						try
						{
							item = ((List<T>) items2).get(position);
						}
						catch( IndexOutOfBoundsException e )
						{
							return;
						}
						if( actionModeActive )
						{
							toggleSelection(position);
						}
						else
						{
							if( callbacks != null )
								callbacks.onItemClicked(item);
						}
					}
				};
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		if( actionCallbacks != null )
			return actionCallbacks.populateActionMenu(mode, menu);
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		if( actionCallbacks != null )
		{
			// Action mode counts as active only while updateActionMenu returns true. Without
			// actionCallbacks it stays inactive.
			actionModeActive = actionCallbacks.updateActionMenu(mode, menu);
			return actionModeActive;
		}
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		if( actionCallbacks != null )
		{
			actionCallbacks.onActionItem(item, items2, adapter.getSelectedItems());
			adapter.clearSelection();
			return true;
		}

		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		if( actionCallbacks != null )
		{
			// Reset before onActionEnded, so later clicks are handled as outside action mode.
			actionModeActive = false;
			if( adapter != null )
				adapter.clearSelection();
			actionCallbacks.onActionEnded(mode);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// setupRecyclerView must run before loadMoreIfNeeded, which reads the view's layout
		// manager.
		setupRecyclerView();

		// The first load starts only when the list is still empty. clearList runs first so the
		// host can reset its own state.
		if( items2.isEmpty() && callbacks != null )
		{
			callbacks.clearList(items2);
			loadMoreIfNeeded();
		}

		updateEmptyState(items2.isEmpty());
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if( adapter != null )
			outState.putLong("savedStableIdCounterState", adapter.nextId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A ListLoadException still calls super.onCreate but skips everything after it. An
		// IllegalStateException from setRetainInstance(true) is swallowed.
		try
		{
			initState(savedInstanceState);
		}
		catch( ListLoadException e )
		{
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);
		try
		{
			setRetainInstance(true);
		}
		catch( IllegalStateException e )
		{
			e.getMessage();
		}
	}

	public void setupRecyclerView()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(RecyclerView.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);

		final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

		recyclerView.setHasFixedSize(true);

		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1), -1);
		recyclerView.setItemAnimator(itemAnimator);
		recyclerView.setAdapter(adapter);

		// Every scroll re-checks whether the next page is needed. loadMoreIfNeeded keeps this from
		// starting a second task.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				loadMoreIfNeeded();
			}
		});
	}

	public void reload()
	{
		// Without callbacks the list is not cleared and no load starts; only the adapter is
		// refreshed.
		if( callbacks != null )
		{
			callbacks.clearList(items2);
			hasMore = true;
			loadMoreIfNeeded();
		}
		refreshAdapter();
	}

	/**
	 * Loads one page through pageLoader off the main thread and appends it to items2. Only one
	 * runs at a time.
	 */
	public class LoadTask extends AsyncTask<Void, Void, List<T>>
	{
		public LoadTask()
		{

		}

		@Override
		protected void onPreExecute()
		{
			// The footer added here is taken out by removeLastItem in onPostExecute.
			if( adapter != null && isAdded() )
				adapter.addFooter();
		}

		@Override
		protected void onPostExecute(java.util.List<T> result)
		{
			// Results that arrive after the fragment is removed, or after onDestroyView() dropped the adapter, are
			// discarded.
			if( !isAdded() )
				return;
			if( adapter == null || items2 == null )
				return;

			adapter.removeLastItem();

			// An empty or null page ends paging. hasMore stays false until reload() sets it again.
			if( result == null || result.isEmpty() )
			{
				hasMore = false;
				updateEmptyState(items2.isEmpty());
				if( pageLoader != null )
					pageLoader.onEndReached();
			}
			else
			{
				int lastStart = items2.size();
				items2.addAll(lastStart, result);
				// With 20 items already shown and a page of 10, lastStart is 20 and the call gets
				// (20, 10).
				if( lastStart == 0 )
				{
					adapter.notifyDataSetChanged();
				}
				else
				{
					adapter.notifyItemRangeInserted(lastStart, result.size());
				}
				updateEmptyState(items2.isEmpty());

				// Chains another load if the new page still leaves the end within the threshold.
				if( loadTask == this )
					loadTask = null;
				loadMoreIfNeeded();
			}
		}

		@Override
		protected List<T> doInBackground(Void... params)
		{
			List<T> result;
			if( pageLoader != null )
				result = pageLoader.loadItems();
			else
				return null;
			if( isCancelled() )
				return null;

			return result;
		}
	}

	/**
	 * A load starts while hasMore holds and either the list is empty or its end is near. With
	 * totalItemCount 50, childCount 10 and position 36, 50 - 10 = 40 <= 36 + 5 = 41, so it loads.
	 * At position 34 it would not.
	 */
	public final void loadMoreIfNeeded()
	{
		if( pageLoader == null || recyclerView == null )
			return;
		int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		final int visibleThreshold = 5;
		int childCount = recyclerView.getChildCount();
		int totalItemCount = recyclerView.getLayoutManager().getItemCount();

		if( this.hasMore )
		{
			if( totalItemCount - childCount <= (position + visibleThreshold) || items2.isEmpty() )
			{
				// A task that is pending or running blocks a new one. A finished task is replaced.
				if( loadTask == null ||
					!(loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING) )
				{
					loadTask = new LoadTask();
					// The thread pool is used so the load doesn't wait behind other AsyncTasks on
					// the serial default executor.
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}

	public LoadTask loadTask = null;

	public void removeItem(int index)
	{
		if( adapter != null )
		{
			adapter.removeItem(index);
			updateEmptyState(items2.isEmpty());
			if( actionModeActive && actionCallbacks != null )
				actionCallbacks.onSelectionCountChanged(adapter.getSelectedCount());
		}
	}

	/** Removes the items from the list once deleteItem has deleted each of them. */
	public void deleteItems(List<? extends ListItem> selected)
	{
		for( ListItem item : selected )
		{
			if( deleteItem((T) item) )
				removeItem(items2.indexOf(item));
		}
	}

	/** Deletes the item where it is kept; the lists that delete items override it. */
	public boolean deleteItem(T item)
	{
		return true;
	}

	public void toggleSelection(int position)
	{
		// Items that isItemSelectable rejects keep their state, but the count is still reported.
		if( actionCallbacks != null )
		{
			T item = items2.get(position);
			if( actionCallbacks.isItemSelectable(item) )
				adapter.toggleSelection(position);
		}
		else
			adapter.toggleSelection(position);
		if( actionCallbacks != null )
			actionCallbacks.onSelectionCountChanged(adapter.getSelectedCount());
	}

	public void refreshAdapter()
	{
		if( adapter != null )
		{
			adapter.notifyDataSetChanged();
			updateEmptyState(items2.isEmpty());
		}
	}

	public final void updateEmptyState(boolean empty)
	{
		// Does nothing until both emptyView and callbacks exist. The text is fetched anew each
		// time and doubles as the content description.
		if( emptyView != null && callbacks != null )
		{
			emptyView.setText(callbacks.getEmptyText());
			recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			emptyView.setContentDescription(emptyView.getText());
		}
	}

	/**
	 * Callbacks from the {@link FragmentRecyclerView} to its host for item clicks, the empty text
	 * and clearing the list.
	 *
	 * @param <T> The type of the items contained in the {@link FragmentRecyclerView}'s adapter.
	 */
	public interface ItemCallbacks<T>
	{
		void onItemClicked(T item);

		String getEmptyText();

		void clearList(List<T> list);
	}

	/**
	 * Callbacks for the action mode flow of the {@link FragmentRecyclerView}.
	 *
	 * @param <T> The type of the items hosted by the {@link FragmentRecyclerView}'s adapter.
	 */
	public interface ActionCallbacks<T>
	{
		/**
		 * Called for an item outside of action mode, before its selection is toggled.
		 */
		void onItemClick(ActionMode.Callback actionModeCallback, T item);

		/**
		 * Tells whether the item may be selected when its selection is toggled.
		 */
		boolean isItemSelectable(T item);

		/**
		 * Called when the action mode is created.
		 */
		boolean populateActionMenu(ActionMode mode, Menu menu);

		/**
		 * Called when the action mode is prepared.
		 *
		 * @return Boolean - true marks the action mode as active.
		 */
		boolean updateActionMenu(ActionMode mode, Menu menu);

		/**
		 * Called when an action item is clicked, with all items and the selected ones. The
		 * selection is cleared afterwards.
		 */
		void onActionItem(MenuItem item, List<T> items, List<T> selectedItems);

		/**
		 * Called when the action mode is destroyed.
		 */
		void onActionEnded(ActionMode mode);

		void onSelectionCountChanged(int count);
	}

	/**
	 * A callback for loading more items to the {@link FragmentRecyclerView}'s adapter when the user
	 * approaches the bottom of the list.
	 *
	 * @param <T> The type of the items in the {@link FragmentRecyclerView}'s adapter.
	 */
	public interface PageLoader<T>
	{
		List<T> loadItems();

		void onEndReached();
	}
}
