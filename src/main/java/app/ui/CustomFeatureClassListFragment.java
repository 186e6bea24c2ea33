package app.ui;

import android.content.Context;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;
import app.installer.RefreshListener;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

public class CustomFeatureClassListFragment
        extends FragmentRecyclerView<ListItem, ListAdapter2<ListItem>, BaseListAdapter<ListItem, ListAdapter2<ListItem>>>
        implements FragmentRecyclerView.ItemCallbacks<ListItem>, FragmentRecyclerView.PageLoader<ListItem> {

    /**
     * Callback per notificare la selezione di una feature
     */
    public interface FeatureSelectedCallback {
        void onFeatureSelected();
    }

    /**
     * Callback per notificare eventi sulle feature
     */
    public FeatureSelectedCallback callback;
    /**
     * Callback per i click sugli elementi della lista
     */
    public ItemCallbacks<ListItem> listener;

    /**
     * Listener di aggiornamento dell'Activity
     */
    public RefreshListener mapHost;

    /**
     * Starts true so the first loadItems call fetches from native. clearList sets it again, and
     * loadItems clears it.
     */
    public boolean needsReload = true;

    @Override
    public void onDetach() {
        super.onDetach();

        // Only the item listener is dropped here. callback and mapHost keep their references after
        // detach.
        listener = null;
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.Own_POI_categories_not_found_);
    }

    @Override
    public void onItemClicked(ListItem listItem) {
        ItemCallbacks<ListItem> callback = this.listener;

        if (callback != null) {
            callback.onItemClicked(listItem);
        }
    }

    /**
     * loadItems returns everything in one go and an empty list afterwards, so there is no further
     * page to fetch.
     */
    @Override
    public void onEndReached() {
        // Nothing here
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Recupera i callback dall'Activity se non ancora impostati
        if (this.listener == null) {
            // A listener set before attach wins over the activity. An activity lacking the
            // interface leaves the field null.
            try {
                this.listener = (ItemCallbacks) getActivity();
            } catch (ClassCastException e) {
                this.listener = null;
            }
        }

        if (this.callback == null) {
            try {
                this.callback = (FeatureSelectedCallback) getActivity();
            } catch (ClassCastException e) {
                this.callback = null;
            }
        }

        if (this.mapHost == null) {
            try {
                this.mapHost = (RefreshListener) getActivity();
            } catch (ClassCastException e) {
                this.mapHost = null;
            }
        }

        // The fragment is its own item callbacks and page loader, so clicks reach onItemClick and
        // pages come from loadItems.
        this.callbacks = this;
        this.pageLoader = this;
    }

    @Override
    public void clearList(List<ListItem> items) {
        items.clear();
        this.needsReload = true;
    }

    @Override
    public List<ListItem> loadItems() {
        List<ListItem> items = new ArrayList<>();

        // Nessun ricaricamento richiesto
        if (!this.needsReload) {
            // Returns empty while no reload is pending, so repeated page requests never duplicate
            // items.
            return items;
        }

        ListItem[] res = NativeInterface.getCustomFeatureClasses();

        // Reset flag
        this.needsReload = false;

        // Genera le chiavi per le icone da utilizzare
        for (ListItem item : res) {
            // Reperisci l'icona da usare per questa tipologia
            String icoResName = "drawable/fc_icon_" + item.id;
            // Looks up the icon by name as fc_icon_<id>. When detached, or when no such drawable
            // exists, the id is 0.
            int resourceId = isAdded() ? getResources().getIdentifier(icoResName, "drawable", getActivity().getPackageName()) : 0;

            // Salva l'ID della risorsa per l'icona da disegnare
            item.setIconResourceId(resourceId);
            // Aggiungi alla lista dei risultati
            items.add(item);
        }

        return items;
    }
}
