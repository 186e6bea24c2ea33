/*
 * Fragment list of route variants backed by items2 and a RouteInfoAdapter. A click marks the
 * variant as highlighted, hands it to the NavigationHost, asks the native layer to highlight it,
 * and then posts a RouteUpdateRunnable with a copy of routes to the UI thread. routes is read only
 * under lock. The variants and the adapter's id counter are saved with the instance state, and the
 * variants are restored in onCreate.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;
import app.base.RouteInfoAdapter;
import app.base.RouteInfoItem;
import app.installer.StateListener;

import com.evritro.common.RouteInfo;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists route variants. Clicking one highlights it and passes it to the NavigationHost behind
 * variantListener.
 */
public class RouteVariantsFragment extends FragmentRecyclerView<RouteInfoItem, ListAdapter2<RouteInfoItem>, BaseListAdapter<RouteInfoItem, ListAdapter2<RouteInfoItem>>> implements FragmentRecyclerView.ItemCallbacks, StateListener {

	public interface VariantListener {
		void setSelectedVariant(RouteInfoItem variant);
	}

	/**
	 * When set, onActivityCreated clears it and reloads the list once.
	 */
	public boolean pendingSelect;
	public List<RouteInfo> routes;
	/**
	 * Guards routes so that onItemClicked copies a consistent list.
	 */
	public final Object lock;
	public RouteInfoItem selectedVariant;
	public VariantListener variantListener;

	public RouteVariantsFragment() {
		this.lock = new Object();
		this.routes = new ArrayList();
	}

	@Override public void clearList(final List list) {

	}

	@Override public String getEmptyText() {
		return "";
	}

	@Override public void onSaveInstanceState(final Bundle savedInstanceState) {
		if (this.adapter != null)
			savedInstanceState.putLong("savedStableIdCounterState", this.adapter.nextId);

		savedInstanceState.putParcelableArrayList("variants", (ArrayList) this.items2);
	}

	@Override public void onStateChanged(final Bundle args, final boolean full) {
	}

	@Override public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.pendingSelect) {
			this.pendingSelect = false;
			this.reload();
		}
	}

	@Override public void onItemClicked(final Object item) {
		final RouteInfoItem mi = (RouteInfoItem) item;
		this.selectedVariant = mi;
		this.selectedVariant.highlighted = true;
		if (this.variantListener != null) {
			// variantListener must be a NavigationHost or this cast throws. The selection and
			// the native highlight happen under its variantLock.
			NavigationHost nextFragment = (NavigationHost) this.variantListener;
			// Holding the host's lock keeps its selectedVariant and the native highlight change
			// together.
			synchronized (nextFragment.lock) {
				nextFragment.selectedVariant = mi;
				// The route info views are updated only while the host is not showing waypoints.
				if(!nextFragment.showingWaypoints)
					nextFragment.updateRouteInfoViews(mi);
				NativeInterface.highlightVariant(mi.id);
			}
		}

		// The copy is made under the lock, so the runnable works on a snapshot that later changes
		// to routes do not affect.
		final ArrayList tmpList = new ArrayList();
		synchronized (this.lock) {
			final List<RouteInfo> routes = this.routes;
			for (final RouteInfo ri : routes)
				tmpList.add(ri);
		}
		if(this.getActivity() != null)
			this.getActivity().runOnUiThread(new RouteUpdateRunnable(this, tmpList));
	}

	@Override public void onAttach(final Context context) {
		super.onAttach(context);
		// Registers this fragment as the item callbacks, so clicks arrive at onItemClicked.
		this.callbacks = this;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			this.items2 = savedInstanceState.getParcelableArrayList("variants");
			// Missing saved variants become an empty list, so items2 is never null after a
			// restore.
			if(this.items2 == null)
				this.items2 = new ArrayList<>();
		}
	}

	@Override public BaseListAdapter createAdapter() {
		return new RouteInfoAdapter(items2, R.layout.route_info_item);
	}

	@Override public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.fragment_route_variants, viewGroup, false);
	}

	@Override public void setupRecyclerView() {
		super.setupRecyclerView();
		// Variant rows can change the list's size, so RecyclerView must re-measure when the
		// adapter changes.
		this.recyclerView.setHasFixedSize(false);
	}
}
