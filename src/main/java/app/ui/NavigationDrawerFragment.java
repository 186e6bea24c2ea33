package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.base.DrawerMenuAdapter;
import app.base.MenuCommandItem;
import app.installer.ToggleState;

import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends k.n.b.p0 {

    public interface DrawerListener {
        void onMenuLoaded(List<ToggleState> items);
        void onMenuItemSelected(int command);
    }

    public DrawerListener listener;
    public List<ToggleState> menuItems = new ArrayList<>();

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        u1(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onDetach();
        // Each access to p0_2 follows an dismiss() call. Keep that order.
        dismiss();
        p0_2.setAdapter(null);
        // The listener gets menuItems before the adapter wraps the same list, so entries added
        // there show at once.
        dispatchItems(menuItems);
        dismiss();
        p0_2.setDivider(null);
        dismiss();
        p0_2.setDividerHeight(0);
        u1(new DrawerMenuAdapter(getActivity(), R.layout.navigation_drawer_menu_item, menuItems));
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
    public void t1(ListView listView, View v, int position, long id) {
        // Header rows shift positions: with one header, position 3 maps to index 2. Taps on
        // headers give a negative index and are ignored.
        final int realPosition = position - listView.getHeaderViewsCount();
        if (realPosition >= 0) {
            final ToggleState item = menuItems.get(realPosition);
            // Only inactive, enabled items dispatch. Each such item must be a MenuCommandItem or
            // the cast throws.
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
        // When o0 is null only the listener is told about the change.
        final DrawerMenuAdapter adapter = (DrawerMenuAdapter)o0;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

}
