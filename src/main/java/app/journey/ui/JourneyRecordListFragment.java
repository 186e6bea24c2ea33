/*
 * Recycler list of journey records that fetches all records from the native layer in one call and
 * reports item clicks to the host activity. On attach it makes itself the item callback and page
 * loader, and takes the listener, refresh and chooser roles from the activity when the activity
 * implements them. The loadPending flag makes loadItems fetch only once, and clearList sets it
 * again so that the next load fetches again. Deleting an item removes the record in the native
 * layer and always reports success.
 */
package app.journey.ui;

import android.content.Context;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;
import app.installer.RefreshListener;

import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class JourneyRecordListFragment
        extends FragmentRecyclerView<JourneyRecordListItem,ListAdapter2<JourneyRecordListItem>,BaseListAdapter<JourneyRecordListItem,ListAdapter2<JourneyRecordListItem>>>
        implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.PageLoader<JourneyRecordListItem> {

    /**
     * Implemented by a host activity that wants the chosen record rather than the general item
     * callbacks.
     */
    public interface JourneyRecordChooser {
        void onRecordChosen(JourneyRecordListItem record);
    }

    /**
     * True until loadItems fetches. After that, loadItems returns empty lists until clearList sets
     * the flag again.
     */
    public boolean loadPending = true;
    public ItemCallbacks<JourneyRecordListItem> recordListener;
    public RefreshListener hostCallback;
    public JourneyRecordChooser recordChooser;


    @Override
    public void onDetach() {
        super.onDetach();
        // Make an effort to prevent memory leaks caused by not unregistering from callback.
        recordListener = null;
    }

    @Override
    public String getEmptyText()
    {
        return getString(R.string.Journey_stats_is_empty_);
    }

    @Override
    public void onItemClicked(Object item) {
        // When both recordListener and recordChooser are set, both are told about the click; a
        // null one is skipped.
        JourneyRecordListItem record = (JourneyRecordListItem)item;
        if (this.recordListener != null)
        {
            this.recordListener.onItemClicked(record);
        }
        if (this.recordChooser != null)
        {
            this.recordChooser.onRecordChosen(record);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Allow the parent activity to choose between getting callbacks on item click events
        // either via recordListener interface, or via record chooser callbacks.

        if (recordListener == null)
        {
            // If getActivity() does not implement ItemCallbacks, the listener stays null instead of the cast
            // failing.
            try {
                recordListener = (ItemCallbacks) getActivity();
            }
            catch (ClassCastException e) {
                recordListener = null;
            }
        }
        if (hostCallback == null)
        {
            try {
                hostCallback = (RefreshListener) getActivity();
            }
            catch (ClassCastException e) {
                hostCallback = null;
            }
        }
        // Unlike the other two roles, the chooser is read again on every attach, which overwrites
        // any value set before.
        try {
            this.recordChooser = (JourneyRecordChooser) getActivity();
        }
        catch (ClassCastException e) {
            this.recordChooser = null;
        }
        // Registering itself as both callbacks and pageLoader is how the base class reaches
        // onItemClicked, deleteItem, clearList and loadItems here.
        this.callbacks = this;
        this.pageLoader = this;
    }

    @Override
    public boolean deleteItem(JourneyRecordListItem item) {
        NativeInterface.removeJourneyRecord(item.id);
        // Returns true without checking the native result, so every delete counts as successful.
        return true;
    }

    @Override
    public void clearList(List data) {
        data.clear();
        // Setting the flag after emptying the data means the next loadItems fetches every record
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
    public List<JourneyRecordListItem> loadItems() {
        List<JourneyRecordListItem> items = new ArrayList<>();
        if (!this.loadPending)
        {
            return items;
        }
        JourneyRecordListItem[] records = NativeInterface.getJourneyRecords(0L, 0L);
        // The flag is cleared only after the native call returns, so if that call throws, the next
        // load tries again. An empty array still clears it and gives an empty list.
        this.loadPending = false;
        for (JourneyRecordListItem record : records)
        {
            items.add(record);
        }
        return items;
    }

}
