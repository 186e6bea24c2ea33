/*
 * Renders each list item by filling two text templates. format puts the item's text fields into a
 * template. getView applies the title template to the caption and the description template to the
 * second line, hiding that line when its text comes out empty. It shows the icon only for a
 * positive resource id.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.List;

/**
 * Adapter of a ListView. Each row shows the title and the description template with "#N" standing
 * for the item's name, "#S" for its description and "#E" for its extra text; a row that is itself a
 * text view (a check box) shows the title only.
 */
public class ItemAdapter<T extends ListItem> extends BaseAdapter {

	public final String title;
	public final String description;
	public final Context context;
	public final LayoutInflater inflater;
	public final int resource;
	public final List<T> items;
	public final boolean hasIcons;

	public ItemAdapter(String title, String description, Context context, int resource, List<T> items, boolean hasIcons) {
		this.title = title;
		this.description = description;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.items = items;
		this.hasIcons = hasIcons;
	}

	/**
	 * Example: the template "#N (#E)" with the name Oslo and the extra text 12 km gives "Oslo (12
	 * km)". A template with no markers is returned unchanged.
	 */
	public String format(String template, ListItem item) {
		return template.replace("#N", item.description.name).replace("#S", item.description.description)
				.replace("#E", item.description.extra);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item's own id becomes the row id, not its position.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is inflated only when no recycled view is offered.
		View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		T item = getItem(position);
		// A layout whose root is a text view has no second line or icon, so only the title is set
		// and the rest is skipped.
		if (row instanceof TextView) {
			((TextView) row).setText(format(title, item));
			return row;
		}
		TextView caption = row.findViewById(R.id.caption);
		// Each child view is optional: a layout without it just skips that part.
		if (caption != null)
			caption.setText(format(title, item));
		TextView second = row.findViewById(R.id.description);
		if (second != null) {
			second.setText(format(description, item));
			// Visibility is decided from the formatted text, so a template that comes out empty
			// for this item collapses the line.
			second.setVisibility(second.getText().length() == 0 ? View.GONE : View.VISIBLE);
		}
		ImageView icon = row.findViewById(R.id.icon);
		if (icon != null) {
			// setIconResource leaves the image as it is for ids of zero or less, and the next line
			// then hides it.
			setIconResource(icon, item.getIconResourceId());
			icon.setVisibility(item.getIconResourceId() > 0 ? View.VISIBLE : View.GONE);
		}
		return row;
	}

	public void setIconResource(ImageView view, int resource) {
		if (resource > 0)
			view.setImageResource(resource);
	}
}
