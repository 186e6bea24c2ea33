/*
 * Recycler list of journey vehicles that fetches all vehicles from the native layer in one call
 * and reports item clicks to the host activity. On attach it makes itself the item callback and
 * page loader, and takes the listener, refresh and chooser roles from the activity when the
 * activity implements them. The loadPending flag makes loadItems fetch only once, and clearList
 * sets it again so that the next load fetches again. Deleting an item removes the vehicle in the
 * native layer and always reports success.
 */
package app.journey.ui;

import android.content.Context;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;
import app.installer.RefreshListener;

import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JourneyVehicleListFragment
        extends FragmentRecyclerView<JourneyVehicleListItem,ListAdapter2<JourneyVehicleListItem>,BaseListAdapter<JourneyVehicleListItem,ListAdapter2<JourneyVehicleListItem>>>
        implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.PageLoader<JourneyVehicleListItem> {

    /**
     * Implemented by a host activity that wants the chosen vehicle rather than the general item
     * callbacks.
     */
    public interface VehicleChooser {
        void onVehicleChosen(JourneyVehicleListItem record);
    }

    /**
     * True until loadItems fetches. After that, loadItems returns empty lists until clearList sets
     * the flag again.
     */
    public boolean loadPending = true;
    public ItemCallbacks<ListItem> vehicleListener;
    public RefreshListener hostCallback;
    public VehicleChooser vehicleChooser;


    @Override
    public void onDetach()
    {
        super.onDetach();
        // Make an effort to prevent memory leaks caused by not unregistering from callback.
        this.vehicleListener = null;
    }

    @Override
    public String getEmptyText()
    {
        return getString(R.string.No_items_found_);
    }

    @Override
    public void onItemClicked(Object item) {
        // When both vehicleListener and vehicleChooser are set, both are told about the click; a
        // null one is skipped.
        JourneyVehicleListItem vehicle = (JourneyVehicleListItem)item;
        if (this.vehicleListener != null)
        {
            this.vehicleListener.onItemClicked(vehicle);
        }
        if (this.vehicleChooser != null)
        {
            this.vehicleChooser.onVehicleChosen(vehicle);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Allow the parent activity to choose between getting callbacks on item click events
        // either via vehicleListener interface, or via vehicle chooser callbacks.
        if (this.vehicleListener == null)
        {
            // If getActivity() does not implement ItemCallbacks, the listener stays null instead of the cast
            // failing.
            try {
                this.vehicleListener = (ItemCallbacks) getActivity();
            }
            catch (ClassCastException e) {
                this.vehicleListener = null;
            }
        }
        if (this.hostCallback == null)
        {
            try {
                this.hostCallback = (RefreshListener) getActivity();
            }
            catch (ClassCastException e) {
                this.hostCallback = null;
            }
        }
        // Unlike the other two roles, the chooser is read again on every attach, which overwrites
        // any value set before.
        try {
            this.vehicleChooser = (VehicleChooser) getActivity();
        }
        catch (ClassCastException e) {
            this.vehicleChooser = null;
        }
        // Registering itself as both callbacks and pageLoader is how the base class reaches
        // onItemClicked, deleteItem, clearList and loadItems here.
        this.callbacks = this;
        this.pageLoader = this;
    }

    @Override
    public boolean deleteItem(JourneyVehicleListItem item) {
        NativeInterface.removeVehicle(item.id);
        // Returns true without checking the native result, so every delete counts as successful.
        return true;
    }

    @Override
    public void clearList(List data) {
        data.clear();
        // Setting the flag after emptying the data means the next loadItems fetches every vehicle
        // again.
        this.loadPending = true;
    }


    /**
     * Nothing more is loaded at the end because loadItems adds the whole native array at once.
     */
    @Override
    public void onEndReached() {

    }


    @Override
    public List<JourneyVehicleListItem> loadItems() {
        List<JourneyVehicleListItem> items = new ArrayList<>();
        if (!this.loadPending)
        {
            return items;
        }
        JourneyVehicleListItem[] vehicles = NativeInterface.getVehicles();
        // The flag is cleared only after the native call returns, so if that call throws, the next
        // load tries again. An empty array still clears it and gives an empty list.
        this.loadPending = false;
        items.addAll(Arrays.asList(vehicles));
        return items;
    }

}
