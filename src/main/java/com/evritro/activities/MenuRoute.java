/*
 * Builds the five route menu entries each time the menu loads, reading the engine's navigation
 * state once per load, and sends each tapped entry id to the map, the itinerary or a confirmation
 * dialog. While the activity is resumed, it listens for the engine's journey-end broadcast and
 * opens the last journey's record for editing. The alternative route dialog reports back through
 * an anonymous callback that forwards to this activity's onWalkingSelected and navigate.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.actions.RecordEditDialogTask;
import app.actions.RouteStopConfirmListener;
import app.actions.SkipWaypointListener;
import app.base.ListLoadException;
import app.base.SimpleMenuEntry;
import app.installer.ToggleState;
import app.map.ui.menu.MenuItemsActivity;
import app.ui.AlternateRouteDialogFragment;
import app.ui.MessageDialogFragment;
import app.ui.NavigationDrawerFragment;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

/**
 * The route menu: show the route, find an alternative route, skip the next waypoint, list the
 * itinerary or stop the route. The entries that need a route are enabled only while navigating.
 */
public class MenuRoute extends MenuItemsActivity {

	/** Hears the choice made in the alternative route dialog. */
	public interface AlternativeRouteCallback extends AlternateRouteDialogFragment.OnAlternateRouteListener {
		void onWalkingSelected();

		void navigate();
	}

	/** Opens a journey's record for editing when the engine ends the journey. */
	public class JourneyRecordReceiver extends BroadcastReceiver {
		/**
		 * The receiver itself is what RecordEditDialogTask gets; this field gives it a way back to
		 * the enclosing activity.
		 */
		public final MenuRoute owner = MenuRoute.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The last journey is fetched from the engine first; runOnUiThread runs the task at
			// once if this is already the UI thread and posts it otherwise.
			runOnUiThread(new RecordEditDialogTask(this, NativeInterface.getLastJourney()));
		}
	}

	public NavigationDrawerFragment navigationDrawer;
	/**
	 * Registration and unregistration must use this same object to pair up.
	 */
	public final JourneyRecordReceiver journeyReceiver = new JourneyRecordReceiver();

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}
		setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.Route);
		// A new drawer fragment replaces the container on every creation, so after a recreation
		// the menu is loaded again from scratch.
		navigationDrawer = new NavigationDrawerFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.list_container, navigationDrawer, null);
		ft.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only between onResume and onPause, so a journey that ends
		// while this menu is in the background opens no dialog here.
		LocalBroadcastManager.getInstance(this).registerReceiver(journeyReceiver, new IntentFilter("com.evritro.NativeReceiver.CURRENT_JOURNEY_END"));
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(journeyReceiver);
		super.onPause();
	}

	@Override
	public void onMenuLoaded(List<ToggleState> menuItems) {
		boolean navigating = NativeInterface.isNavigating();
		menuItems.clear();
		// Ids 1 to 5 are the cases onMenuItemSelected switches on; showing the route stays enabled
		// even without navigation.
		menuItems.add(new SimpleMenuEntry(getString(R.string.Route), 1, true));
		menuItems.add(new SimpleMenuEntry(getString(R.string.Alternate_route), 2, navigating));
		// Skipping also needs more than one waypoint, so with a count of 1 the entry stays
		// disabled.
		menuItems.add(new SimpleMenuEntry(getString(R.string.Skip_waypoint), 3, navigating && NativeInterface.getWaypointsCount() > 1));
		menuItems.add(new SimpleMenuEntry(getString(R.string.Itinerary), 4, navigating));
		menuItems.add(new SimpleMenuEntry(getString(R.string.Cancel_route), 5, navigating));
	}

	@Override
	public void onMenuItemSelected(int menuId) {
		switch (menuId) {
			case 1: {
				Intent intent = new Intent(this, Map.class);
				// Map reads mapInterfaceType to pick its mode; this menu sends 9 here and 2 in
				// navigate.
				intent.putExtra("mapInterfaceType", 9);
				intent.putExtra("showRouteWaypoints", true);
				startActivity(intent);
				break;
			}
			case 2: {
				AlternateRouteDialogFragment dialog = new AlternateRouteDialogFragment();
				dialog.callback = new AlternativeRouteCallback() {
					@Override
					public void onWalkingSelected() {
						MenuRoute.this.onWalkingSelected();
					}

					@Override
					public void navigate() {
						MenuRoute.this.navigate();
					}
				};
				dialog.show(getSupportFragmentManager(), "alternateRoute");
				break;
			}
			case 3: {
				// Stopping the route uses the same dialog type and argument 4; only the positive
				// listener differs between the two.
				MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.Skip_waypoint), 4);
				dialog.positiveListener = new SkipWaypointListener(this);
				dialog.show(getSupportFragmentManager(), "skipWaypoint");
				break;
			}
			case 4:
				startActivity(new Intent(this, Itinerary.class));
				break;
			case 5: {
				MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.Cancel_route), 4);
				dialog.positiveListener = new RouteStopConfirmListener(this);
				dialog.show(getSupportFragmentManager(), "stopRoute");
				break;
			}
		}
	}

	/** A walking route instead: pedestrian mode, then the route is followed. */
	public void onWalkingSelected() {
		// Pedestrian mode is set before refindRoute(0), so the route is recomputed after the mode
		// change.
		NativeInterface.setPedestrian(true);
		NativeInterface.refindRoute(0);
		navigate();
	}

	/** Back to the map, which follows the route in car mode. */
	public void navigate() {
		Intent intent = new Intent(this, Map.class);
		intent.putExtra("mapInterfaceType", 2);
		startActivity(intent);
		// finish removes this menu, so going back from the map does not return to it.
		finish();
	}
}
