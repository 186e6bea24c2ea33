/*
 * Lists drawer menu entries and forwards loads and clicks to the host activity, which becomes the
 * listener in onAttach if it implements DrawerListener. The adapter is built over menuItems and
 * clicks index into the same list. The listener is told about the list in onActivityCreated and on
 * each refreshMenu. Clicks reach it as the chosen entry's priority value.
 */
package app.ui;

import androidx.fragment.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.base.DrawerMenuAdapter;
import app.base.SimpleMenuEntry;
import app.installer.ToggleState;

import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends ListFragment {

    public interface DrawerListener {
        void onMenuLoaded(List<ToggleState> items);
        void onMenuItemSelected(int command);
    }

    public DrawerListener listener;
    public List<ToggleState> menuItems = new ArrayList<>();

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener and the adapter keeps later refreshes and clicks from reaching the
        // detached activity.
        listener = null;
        setListAdapter(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any adapter left on the ListView before the drawer is set up again.
        getListView().setAdapter(null);
        dispatchItems(menuItems);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        // The adapter is created only after the listener has been handed menuItems.
        setListAdapter(new DrawerMenuAdapter(getActivity(), R.layout.navigation_drawer_menu_item, menuItems));
    }

    public void dispatchItems(List<ToggleState> items) {
        if (listener != null) {
            listener.onMenuLoaded(items);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DrawerListener) getActivity();
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        // Header views count as positions, so they are subtracted. With one header, position 3
        // maps to menuItems index 2, and the header itself gives -1 and is ignored.
        final int realPosition = position - listView.getHeaderViewsCount();
        if (realPosition >= 0) {
            final ToggleState item = menuItems.get(realPosition);
            // Only inactive, enabled entries send a command. Every entry must be a
            // SimpleMenuEntry, or the cast throws.
            if (!item.isActive() && item.isEnabled()) {
                dispatchItemClick(((SimpleMenuEntry) item).priority);
            }
        }
    }

    public void dispatchItemClick(int command) {
        if (listener != null)
            listener.onMenuItemSelected(command);
    }

    public void refreshMenu() {
        dispatchItems(menuItems);
        // When getListAdapter() is null only the listener is told about the change.
        final DrawerMenuAdapter adapter = (DrawerMenuAdapter)getListAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

}
