/*
 * Lists points of interest for the selected fcId and fcFilter, and acts as its own item callbacks
 * and page loader once attached. While navigating with the toolbar shown, loadItems asks for POIs
 * along the route on every page. Otherwise it searches around the last known location once per
 * initialSearch cycle and returns empty pages after that. onStateChanged sets new search values
 * and reloads, onReload keeps the layout clear of the native info panel, and a click forwards a
 * copy of the item to overviewHost.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.base.BaseListAdapter;
import app.base.InterfaceType;
import app.base.ListAdapter3;
import app.base.location.LocationProvider;
import app.installer.BoundsListener;
import app.installer.ProductActionListener;
import app.installer.ReloadListener;
import app.installer.StateListener;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchFragment extends FragmentRecyclerView<TargetItem, ListAdapter3<TargetItem>, BaseListAdapter<TargetItem, ListAdapter3<TargetItem>>>
		implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.PageLoader<TargetItem>, ReloadListener, StateListener {

	/**
	 * fcId and fcFilter are passed unchanged to both native POI searches.
	 */
	public int fcId;
	public String fcFilter = "";
	/**
	 * True means the next loadItems call runs a fresh search; loadItems clears it and
	 * onStateChanged sets it again.
	 */
	public boolean initialSearch = true;
	public boolean showToolbar = true;
	/** Set by the map that hosts the fragment in its own container. */
	public boolean embedded = false;

	public CoordinatorLayout coordinatorLayout;

	public BoundsListener infoPanel = null;

	public ProductActionListener overviewHost = null;

	public PoiSearchCallback callback = null;

	public interface PoiSearchCallback {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		infoPanel = null;
		overviewHost = null;
	}

	/**
	 * reports visibility change of info panel
	 */
	@Override
	public void onReload() {
		if (!showToolbar) {
			return;
		}
		if (coordinatorLayout != null) {
			if (isVisible()) {
				int infoHeight = NativeInterface.getInfoPanelHeight();

				// The cast requires the coordinator's parent to give FrameLayout.LayoutParams. The
				// bottom margin then equals the natively reported info panel height.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coordinatorLayout.getLayoutParams();
				if (params != null) {
					params.bottomMargin = infoHeight;
					coordinatorLayout.setLayoutParams(params);
				}
				if (infoPanel != null)
				{
					// The reported bounds have zero height and a width of poi_search_width in
					// landscape or 0 otherwise, e.g. Rect(0, 0, 0, 0) in portrait.
					int infoPanelWidth = 0;
					if (getActivity() != null && getActivity().getResources()
							.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						infoPanelWidth = (int) getResources().getDimension(R.dimen.poi_search_width);
					}

					Rect infoBounds = new Rect(0, 0, infoPanelWidth, 0);
					infoPanel.onBoundsShown(infoBounds);
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			invalidateOptionsMenu();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (adapter != null) {
			outState.putLong("savedStableIdCounterState", adapter.nextId);
		}
		outState.putBoolean("initialSearch", initialSearch);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		coordinatorLayout = view.findViewById(R.id.coordinator);
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		if (toolbar != null) {
			if (this.showToolbar) {
				toolbar.setVisibility(View.VISIBLE);
				toolbar.setTitle(R.string.Searching_for_POI);
				toolbar.setNavigationIcon(R.drawable.ic_action_back);
				toolbar.setNavigationOnClickListener(new ClearSelectionClickListener(this));
			} else {
				toolbar.setVisibility(View.GONE);
			}
		}

		onReload();
	}

	@Override
	public String getEmptyText() {
		return getString(R.string.No_POI_found_);
	}

	@Override
	public void onItemClicked(final Object object) {
		// Works on a copy, so setting type 5 does not change the item held by the list.
		TargetItem newItem = new TargetItem((TargetItem) object);
		newItem.type = 5;
		Bundle bundle = new Bundle();
		bundle.putParcelable("targetItem", newItem);

		if (overviewHost != null) {
			overviewHost.onProductUpdated(InterfaceType.OVERVIEW_INTERFACE, bundle, true);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map_search_poi, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Installs this fragment as the inherited callbacks and pageLoader before any view is
		// created.
		callbacks = this;
		pageLoader = this;
	}

	@Override
	public void onStateChanged(Bundle state, boolean aboutToStart) {
		// When aboutToStart is true nothing changes. Otherwise the new selection replaces fcId and
		// fcFilter and the search starts again from its first page.
		if (aboutToStart) {
			return;
		}

		fcId = state.getInt("selectedFc");
		fcFilter = state.getString("selectedFcFilter");
		initialSearch = true;
		reload();
	}

	@Override
	public void clearList(final List itemList) {
		itemList.clear();
	}

	@Override
	public void onEndReached() {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public List<TargetItem> loadItems() {
		if (NativeInterface.isNavigating() && this.showToolbar) {
// we are in navigation mode --> show POIs on route
			List<ListItem> items = new ArrayList<>();
			// Passes 20 and initialSearch, then clears the flag, so only the first call after a
			// reset passes true.
			final TargetItem[] nearestPois = NativeInterface.findPoisOnRoute(this.fcId, 20,
					this.initialSearch, 0, this.fcFilter, false);
			initialSearch = false;
			for (final ListItem item : nearestPois) {
				if (getActivity() != null) {
					// Looks the icon up by the name drawable/fc_icon_ plus iconResource, and
					// getIdentifier yields 0 when no such drawable exists. Without an activity the
					// item is still added, only without an icon id.
					item.setIconResourceId(this.getResources().getIdentifier("drawable/fc_icon_" + item.iconResource,
							"drawable", getActivity().getPackageName()));
				}
				items.add(item);
			}
			return (List) items;
		}
		// Outside navigation only the first page is searched; later page requests get an empty
		// list.
		if(this.initialSearch != true)
			return new ArrayList<>();
		final List<ListItem> items = new ArrayList<>();
		ListItem currentPos = null;
		final android.location.Location currentLocation = LocationProvider.getInstance().getLastLocation();
		if (currentLocation != null) {
			WgsPosition position =
					new WgsPosition(currentLocation.getLongitude(), currentLocation.getLatitude());
			currentPos = new TargetItem(new ListItem(NativeInterface.translateTargetId(position, 6),
					new ListItem.Description()));
		}
		// The configured radius is negated. A positive setting becomes negative and selects the
		// growing search below, while 0 or a negative setting is used as one fixed radius.
		int radius = NativeInterface.getConfigValueI("profile.POISearchRadius") * -1;
		int resultCount = 8;

		// Cleared before the location check, so with no last location the result is empty and
		// nothing retries until onStateChanged sets the flag again.
		initialSearch = false;
		if (currentPos != null) {
			TargetItem[] nearestPois;
			if (radius < 0) {
				// start with 1 km and double the radius until at least 5 POIs are found
				// or the configured radius is exceeded
				int maxRadius = -radius;
				// With a setting of 5000 it searches at 1000, 2000 and 4000, then 8000 exceeds
				// 5000 and the loop ends, unless 5 or more POIs arrive earlier. With a setting of
				// 500 the do-while still searches once, at 1000.
				int searchRadius = 1000;
				do {
					nearestPois = NativeInterface
							.findNearestPois(this.fcId, currentPos.id, resultCount, searchRadius, this.fcFilter);
					searchRadius = searchRadius * 2;
				} while ((nearestPois == null || nearestPois.length < 5) && searchRadius <= maxRadius);
			} else {
				nearestPois = NativeInterface
						.findNearestPois(this.fcId, currentPos.id, resultCount, radius, this.fcFilter);
			}

			if (nearestPois != null) {
				for (final ListItem item : nearestPois) {
					if (getActivity() != null) {
						item.setIconResourceId(this.getResources().getIdentifier("drawable/fc_icon_" + item.iconResource,
								"drawable", getActivity().getPackageName()));
					}
					items.add(item);
				}
			}
		}
		return (List) items;
	}


}
