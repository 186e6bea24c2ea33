package app.base;

import android.view.View;

import com.evritro.common.model.ListItem;

/** The row shown at the end of a list while the next page loads. */
public class LoadingViewHolder extends ListAdapter2<ListItem> {

	public LoadingViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bindItem(ListItem item) {
	}
}
