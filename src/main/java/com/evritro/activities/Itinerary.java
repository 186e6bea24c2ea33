/*
 * Shows the current route's itinerary, read from NativeInterface, in a recycler fragment, and
 * reloads it every 5 seconds while the activity is resumed. clearList rebuilds the list and
 * records the route version it was built from. A click opens the map at that item only while that
 * version is still current; otherwise a dialog offers to refresh.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.actions.ItineraryDialogListener;
import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.ui.MessageDialogFragment;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

public class Itinerary extends BaseToolbarActivity implements FragmentRecyclerView.ItemCallbacks {

  public FragmentRecyclerView recyclerFragment;
  /**
   * Holds -1 until clearList first runs. It is compared with the live route version on each click.
   */
  public int routeVersion = -1;
  /**
   * After a rebuild it holds the id of the last item read, including -1.
   */
  public int itineraryOffset = 0;
  public final Handler handler = new Handler();

  @Override
  public void onItemClicked(Object o) {
    ListItem item = (ListItem) o;
    // A recalculated route makes the stored item ids stale, so the map is opened only when the
    // versions match.
    if (routeVersion == NativeInterface.getRouteVersion()) {
      if (NativeInterface.showItineraryItem(routeVersion, item.id)) {
        Intent intent = new Intent(getApplicationContext(), Map.class);
        intent.putExtra("mapInterfaceType", 10);
        intent.putExtra("itineraryRoute", routeVersion);
        intent.putExtra("itineraryOffset", item.id);
        startActivity(intent);
      }
    } else {
      MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(getString(R.string.The_route_was_recalculated__Refresh_itinerary_), 3);
      messageDialog.positiveListener = new ItineraryDialogListener(this);
      messageDialog.show(getSupportFragmentManager(), "messageBox");
    }
  }

  @Override
  public String getEmptyText() {
    // A null empty text is returned for this list.
    return null;
  }

  @Override
  @SuppressLint("MissingSuperCall")
  public void onCreate(Bundle savedInstanceState) {
    try {
      initialize(savedInstanceState);
    } catch (ListLoadException e) {
      return;
    }

    this.setContentView(R.layout.recyclerview_activity);
    this.setTitle(R.string.Itinerary);
    this.recyclerFragment = (FragmentRecyclerView) this.getSupportFragmentManager().findFragmentById(R.id.list_fragment);
  }

  @Override
  public void onPause() {
    super.onPause();
    // onPause removes the refresh and onResume removes it before posting again, so only one
    // 5-second chain runs at a time.
    this.handler.removeCallbacks(this.refreshRunnable);
  }

  @Override
  public void onResume() {
    super.onResume();
    this.handler.removeCallbacks(this.refreshRunnable);
    this.handler.postDelayed(this.refreshRunnable, 5000L);
  }

  @Override
  public void clearList(List list) {
    this.itineraryOffset = 0;
    this.routeVersion = NativeInterface.getRouteVersion();
    list.clear();
    // The itinerary is always requested from offset 0 for the version just read.
    ListItem[] itinerary = NativeInterface.getItinerary(this.routeVersion, this.itineraryOffset);
    if (itinerary != null) {
      int length = itinerary.length;

      for (int index = 0; index < length; ++index) {
        ListItem item = itinerary[index];
        // The icon is looked up by the name "sc_" + iconResource + "_light". getIdentifier returns
        // 0 when no such drawable exists.
        item.setIconResourceId(this.getResources().getIdentifier("drawable/sc_" + item.iconResource + "_light", "drawable", this.getPackageName()));

        this.itineraryOffset = item.id;
        // Entries whose id is -1 are skipped, but itineraryOffset is still overwritten with -1 for
        // them.
        if (this.itineraryOffset != -1) {
          list.add(item);
        }
      }

    }
  }

  public Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      Itinerary.this.recyclerFragment.reload();
      // The runnable posts itself again, so it keeps running until onPause removes it.
      Itinerary.this.handler.postDelayed(this, 5000L);
    }
  };
}
