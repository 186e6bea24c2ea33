/*
 * Backs a spinner with a fixed string array. The closed view is a two-line list item: the title,
 * resolved once in the constructor, on the first line and the chosen entry on the second. Each
 * dropdown row shows the entry alone. Item ids are simply the positions.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** A spinner in the toolbar: closed, it shows its title above the chosen entry. */
public class TitledSpinnerAdapter extends BaseAdapter {
    private final Context context;
    private final String title;
    private final String[] entries;

    public TitledSpinnerAdapter(Context context, int titleRes, String[] entries) {
        this.context = context;
        this.title = context.getString(titleRes);
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public Object getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused when one is given, so both text lines are set again on every
        // call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(entries[position]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // simple_spinner_dropdown_item is itself a TextView, which is why the whole view can be
        // cast and given the entry text.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView) view).setText(entries[position]);
        return view;
    }
}
