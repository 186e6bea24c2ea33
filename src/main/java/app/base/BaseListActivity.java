/*
 * Sets up a checkable ListView activity on top of the toolbar base. The subclass fills items in
 * loadItems, and the list is bound to an ItemAdapter built over that same list. Each item's
 * checked flag is then copied into the ListView, and row clicks go back to the subclass through
 * ItemClickForwarder. Setup stops early, leaving the list unbound, if super.initialize throws
 * ListLoadException or the layout has no android.R.id.list view.
 */
package app.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity showing a simple checkable list.
 */
public abstract class BaseListActivity extends BaseToolbarActivity {
    /**
     * Null until setup finds the list view; onDestroy checks for that.
     */
    public ListView listView;
    /**
     * Read only when the adapter is built, right after loadItems, so a subclass must set it by
     * then at the latest.
     */
    public boolean multiSelect = false;
    /**
     * Filled by loadItems and handed to the adapter; its order defines the indexes used for
     * setItemChecked and passed to onItemSelected.
     */
    public List<SelectableItem> items = new ArrayList<>();
    public ItemAdapter<SelectableItem> adapter;

    /**
     * Called to load the items displayed by the list.
     */
    public abstract void loadItems();

    /**
     * Called when a list item is clicked.
     * @param view  the view representing the clicked item.
     * @param index the index of the clicked item.
     * @param flags the row id of the clicked item.
     */
    public abstract void onItemSelected(View view, int index, long flags);

    @Override
    public final void initialize(Bundle savedInstanceState) {
        // A ListLoadException from the base setup ends setup here with no layout set; other
        // exceptions propagate.
        try {
            super.initialize(savedInstanceState);
        }
        catch(ListLoadException lle){
            return;
        }


        setContentView(R.layout.simple_list);

        listView = (ListView)findViewById(android.R.id.list);
        if (listView == null){
            return;
        }

        // Must run before the adapter is built, since the adapter receives items and multiSelect
        // as they are at this point.
        loadItems();
        adapter = new ItemAdapter<SelectableItem>("#N", "", this, R.layout.list_item_checkable, items, multiSelect);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // The ListView always allows several checked rows; multiSelect is only passed to the
        // adapter.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setOnItemClickListener(new ItemClickForwarder(this));
        // Copies each item's checked flag into the ListView's checked state, matched by index.
        for (int i = 0; i < items.size(); ++i) {
            listView.setItemChecked(i, items.get(i).checked);
        }

    }

    /**
     * Repeats the setup of initialize, calling super.initialize; the lint suppression covers the
     * absent super.onCreate call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.initialize(savedInstanceState);
        }
        catch(ListLoadException lle){
            return;
        }

        setContentView(R.layout.simple_list);

       listView = (ListView)findViewById(android.R.id.list);
       if (listView == null){
           return;
       }

        loadItems();
        adapter = new ItemAdapter<SelectableItem>("#N", "", this, R.layout.list_item_checkable, items, multiSelect);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

       listView.setOnItemClickListener(new ItemClickForwarder(this));
        for (int i = 0; i < items.size(); ++i) {
            listView.setItemChecked(i, items.get(i).checked);
        }
    }

    @Override
    public void onDestroy() {
        if (listView != null) {
            // Detaches the adapter first; listView is still null when setup stopped before finding
            // the list.
            listView.setAdapter(null);
        }

        super.onDestroy();
    }
}
