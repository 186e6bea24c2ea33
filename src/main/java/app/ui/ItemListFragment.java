/*
 * Recycler fragment that builds its whole list in one load: imported POI databases first, then
 * user databases. Each group sits under a header item with id 0 and is left out when its native
 * call returns nothing. clearList re-arms the load. An item click goes first to an optional host
 * callback and then to the host's message listener with the item's name.
 */
package app.ui;

import android.content.Context;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;
import app.installer.MessageListener;
import app.installer.RefreshListener;

/**
 * Lists imported POI databases and user databases, each under its own header. The host must
 * implement RefreshListener and MessageListener, or onAttach throws.
 */
public class ItemListFragment extends FragmentRecyclerView<ListItem, ListAdapter2<ListItem>, BaseListAdapter<ListItem, ListAdapter2<ListItem>>>
        implements FragmentRecyclerView.ItemCallbacks, FragmentRecyclerView.PageLoader<ListItem> {
    /**
     * Gates loadItems. It is true until a load runs and is set again only by clearList, so calls
     * in between return an empty list.
     */
    public boolean needsLoad = true;
    public MessageListener userPoiManager;
    public RefreshListener finishActionModeListener;
    public ItemCallbacks<ListItem> itemClickListener;

    @Override
    public String getEmptyText() {
        return getString(R.string.No_file_found);
    }

    /**
     * Left empty because the whole list comes from one loadItems call, so reaching the end fetches
     * nothing more.
     */
    @Override
    public void onEndReached() {

    }

    @Override
    public void onItemClicked(Object o) {
        ListItem item = (ListItem) o;
        if (itemClickListener != null)
            itemClickListener.onItemClicked(item);
        // userPoiManager is always set once onAttach succeeds. The item name is passed on even when no
        // click callback exists.
        userPoiManager.onMessage(item.description.name);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener set before attach is kept. Otherwise the host is used if it implements
        // ItemCallbacks, and the listener stays null if it does not.
        if (itemClickListener == null){
            try {
                this.itemClickListener = (ItemCallbacks) getActivity();
            } catch (ClassCastException e){
                this.itemClickListener = null;
            }
        }

        try {
            this.finishActionModeListener = (RefreshListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFinishActionMode");
        }

        try {
            this.userPoiManager = (MessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IUserPoiManager");
        }
        // The fragment acts as its own click callbacks and page loader, and these are set only
        // after both host checks pass.
        callbacks = this;
        pageLoader = this;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Only the click listener is cleared; the refresh and message listeners keep the detached
        // host until the next attach replaces them.
        this.itemClickListener = null;
    }

    @Override
    public void clearList(List list) {
        list.clear();
        needsLoad = true;
    }

    @Override
    public List<ListItem> loadItems() {
        ListItem.ListAdapterType adapterType;
        adapterType = ListItem.ListAdapterType.ITEM_TYPE_HEADER;
        List<ListItem> listItems = new ArrayList<>();
        if (needsLoad) {

            ListItem[] imported = NativeInterface.userDbList();
            if (imported.length > 0) {
                ListItem headerItem = new ListItem(0, new ListItem.Description(getString(R.string.POI_import)));
                listItems.add(headerItem.setListAdapterType(adapterType));
                for (ListItem item : imported)
                    item.setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_ITEM_FORBID_ACTION_MODE);
                Collections.addAll(listItems, imported);
            }

            ListItem[] dbs = NativeInterface.getUsers(true);
            if (dbs.length > 0) {
                ListItem headerItem = new ListItem(0, new ListItem.Description(getString(R.string.User_databases_)));
                listItems.add(headerItem.setListAdapterType(adapterType));
                Collections.addAll(listItems, dbs);
            }
            needsLoad = false;
        }
        return listItems;
    }

}
