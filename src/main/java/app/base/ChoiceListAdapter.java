/*
 * Feeds a single-choice list. Each row is a checked text view that shows an item's name and is
 * checked when the item's own flag is set. The item's id serves as the row id.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/** The choices of a single-choice dialog: each row shows an item's name and its checked state. */
public class ChoiceListAdapter extends BaseAdapter {

	public final Context context;
	public final int layoutResId;
	public final List<SelectableItem> items;

	public ChoiceListAdapter(Context context, int layoutResId, List<SelectableItem> items) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SelectableItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. The layout must inflate to a CheckedTextView, or the
		// cast fails.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layoutResId, parent, false));
		row.setText(items.get(position).description.name);
		// The check mark comes only from the item's flag, so a recycled row never keeps a previous
		// item's state.
		row.setChecked(items.get(position).checked);
		return row;
	}
}
