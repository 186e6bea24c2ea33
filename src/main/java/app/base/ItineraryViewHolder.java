package app.base;

import android.view.View;

import com.evritro.common.model.TargetItem;

/** A manoeuvre of the itinerary: its turn icon (drawable sc_<icon>), the street and the distance. */
public class ItineraryViewHolder extends ListAdapter2<TargetItem> {

	public ItineraryViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bindItem(TargetItem item) {
		if (item.getIconResourceId() == 0 && item.iconResource != null)
			item.setIconResourceId(itemView.getResources().getIdentifier("sc_" + item.iconResource, "drawable",
					itemView.getContext().getPackageName()));
		super.bindItem(item);
		if (description != null) {
			description.setText(item.description.extra);
			description.setVisibility(View.VISIBLE);
		}
	}
}
