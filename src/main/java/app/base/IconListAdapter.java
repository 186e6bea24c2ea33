/*
 * Inflates the given row layout for each item and fills its caption with the item's name and its
 * icon view with the item's icon. The item's id serves as the row id.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.List;

/** Spinner adapter that shows each item's name with its icon in the given row layout. */
public class IconListAdapter extends BaseAdapter {

	public final List<? extends ListItem> items;
	public final int layoutResId;

	public IconListAdapter(List<? extends ListItem> items, int layoutResId) {
		this.items = items;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is inflated only when no recycled row is offered. It must contain a caption
		// view; the icon view is optional.
		View row = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
		ListItem item = items.get(position);
		TextView caption = row.findViewById(R.id.caption);
		caption.setText(item.description.name);
		ImageView icon = row.findViewById(R.id.icon);
		// Rows without an icon view skip this. An icon id of zero or less hides the image, so a
		// recycled row never shows a previous item's picture.
		if (icon != null) {
			if (item.getIconResourceId() > 0)
				icon.setImageResource(item.getIconResourceId());
			icon.setVisibility(item.getIconResourceId() > 0 ? View.VISIBLE : View.GONE);
		}
		return row;
	}
}
