package app.base;

import android.view.View;

import com.evritro.common.model.ListItem;

/** A row of a search result: name, address or distance, and icon. */
public class ItemViewHolder<T extends ListItem> extends ListAdapter2<T> {

	public ItemViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bindItem(T item) {
		super.bindItem(item);
		if (description != null && item.description.description.isEmpty() && !item.description.extra.isEmpty()) {
			description.setText(item.description.extra);
			description.setVisibility(View.VISIBLE);
		}
	}
}
