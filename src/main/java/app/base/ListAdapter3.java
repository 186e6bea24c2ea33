package app.base;

import android.view.View;
import android.widget.ImageView;

import com.evritro.common.model.ListItem;

/** A row that shows its item's icon unless showIcon is off. */
public class ListAdapter3<T extends ListItem> extends ListAdapter2<T> {

	public boolean showIcon = true;

	public ListAdapter3(View itemView) {
		super(itemView);
	}

	@Override
	public void bindItem(T item) {
		super.bindItem(item);
		if (icon != null && !showIcon)
			icon.setVisibility(View.GONE);
	}

	public void setIcon(ImageView view, int resId) {
		if (resId > 0)
			view.setImageResource(resId);
	}
}
