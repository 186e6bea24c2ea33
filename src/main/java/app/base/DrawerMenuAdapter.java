/*
 * Supplies the drawer's rows from a list of toggle states, with two view types so that a recycled
 * view is reused only for rows of its own kind. Only SimpleMenuEntry items can be clicked, and
 * only while they are enabled. Every other item is drawn as a plain colored view. The list is read
 * live, so changes to it show after the next redraw.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.installer.ToggleState;

import com.evritro.navigation.R;

import java.util.List;

/**
 * The rows of a drawer menu: a menu entry shows its name, dimmed while disabled; any other state
 * is a thin separator between groups of entries.
 */
public class DrawerMenuAdapter extends BaseAdapter {
    /**
     * The view type numbers must lie between 0 and getViewTypeCount minus 1, which is why that
     * count is 2.
     */
    private static final int ENTRY = 0, SEPARATOR = 1;

    private final Context context;
    private final int layoutResId;
    private final List<ToggleState> items;

    public DrawerMenuAdapter(Context context, int layoutResId, List<ToggleState> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ToggleState getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with the instanceof test in getView, so that the convertView passed back
        // is of the right kind.
        return items.get(position) instanceof SimpleMenuEntry ? ENTRY : SEPARATOR;
    }

    @Override
    public boolean isEnabled(int position) {
        ToggleState item = items.get(position);
        // Separators and disabled entries cannot be clicked.
        return item instanceof SimpleMenuEntry && item.isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToggleState item = items.get(position);
        if (!(item instanceof SimpleMenuEntry)) {
            View separator = convertView != null ? convertView : new View(context);
            // setMinimumHeight takes pixels, so a separator is at least one pixel tall.
            separator.setMinimumHeight(1);
            separator.setBackgroundResource(R.color.divider);
            return separator;
        }
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutResId, parent, false);
        SimpleMenuEntry entry = (SimpleMenuEntry) item;
        TextView caption = view.findViewById(R.id.caption);
        caption.setText(entry.name);
        caption.setEnabled(entry.isEnabled());
        // Activated follows isActive and does not depend on whether the entry is enabled.
        view.setActivated(entry.isActive());
        return view;
    }
}
