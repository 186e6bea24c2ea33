/*
 * Shows the drivers from NativeInterface in a recycler list and passes item clicks and deletions
 * on. When attached, the fragment registers itself as both the item callbacks and the page loader,
 * so the base list calls back into it. Listeners come from fields set beforehand or, failing that,
 * from the host activity. The pendingLoad flag makes loading one-shot: the whole driver array is
 * fetched once, and only clearList() arms it for another fetch.
 */
package app.journey.ui;

import android.content.Context;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;
import app.installer.RefreshListener;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class DriverListFragment extends FragmentRecyclerView<JourneyDriverListItem, ListAdapter2<JourneyDriverListItem>,
		BaseListAdapter<JourneyDriverListItem, ListAdapter2<JourneyDriverListItem>>> implements FragmentRecyclerView.ItemCallbacks<JourneyDriverListItem>, FragmentRecyclerView.PageLoader<JourneyDriverListItem> {

	/**
	 * True while the next loadItems() call should fetch drivers; it starts true so the first load
	 * fills the list.
	 */
	public boolean pendingLoad = true;

	public FragmentRecyclerView.ItemCallbacks<ListItem> selectListener;
	public RefreshListener journeyListener;
	public DriverSelectListener driverSelectListener;

	@Override
	public void onDetach() {
		super.onDetach();

		// Clearing it lets the next onAttach() take the listener from the new activity, because
		// that lookup only runs while the field is null.
		selectListener = null;
	}

	@Override
	public String getEmptyText() {
		return getString(R.string.No_items_found_);
	}

	@Override
	public void onEndReached() {
	}

	@Override
	public void onItemClicked(final JourneyDriverListItem item) {
		// A click reaches both listeners when both are set, the generic one first.
		if (selectListener != null) {
			selectListener.onItemClicked(item);
		}
		if (driverSelectListener != null) {
			driverSelectListener.onDriverSelected(item);
		}
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);

		// Listeners set before this point are kept, and only missing ones are taken from getActivity(). A
		// type mismatch leaves them null instead of failing.
		if (selectListener == null) {
			try {
				selectListener = (FragmentRecyclerView.ItemCallbacks<ListItem>) getActivity();
			} catch (ClassCastException e) {
				selectListener = null;
			}
		}

		if (journeyListener == null) {
			try {
				journeyListener = (RefreshListener) getActivity();
			} catch (ClassCastException e) {
				journeyListener = null;
			}
		}

		try {
			driverSelectListener = (DriverSelectListener) getActivity();
		} catch (ClassCastException e) {
			driverSelectListener = null;
		}

		callbacks = this;
		pageLoader = this;
	}

	@Override
	public boolean deleteItem(JourneyDriverListItem item) {
		NativeInterface.removeDriver(item.id);
		return true;
	}

	@Override
	public void clearList(final List<JourneyDriverListItem> list) {
		list.clear();

		// Re-arms loading so the next loadItems() refetches the full driver list into the emptied
		// list.
		pendingLoad = true;
	}

	@Override
	public List<JourneyDriverListItem> loadItems() {
		final List<JourneyDriverListItem> newItems = new ArrayList<>();
		// Drivers are already loaded, so the empty result adds nothing and repeated calls don't
		// duplicate them.
		if (!pendingLoad) {
			return newItems;
		}

		JourneyDriverListItem[] driverItems = NativeInterface.getDrivers();
		// The flag is cleared only after getDrivers() returns, so an exception from that call
		// leaves the flag set.
		pendingLoad = false;

		for (JourneyDriverListItem item : driverItems) {
			newItems.add(item);
		}

		return newItems;
	}

	public interface DriverSelectListener {

		void onDriverSelected(JourneyDriverListItem driver);

	}

}
