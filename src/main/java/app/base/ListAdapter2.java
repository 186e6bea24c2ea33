package app.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

/**
 * Row of a BaseListAdapter: shows the item's name, description and icon. A click reports the
 * position to the listener, a long click on a selectable row reports it as onItemRemoved, which
 * FragmentRecyclerView takes for the start of a selection.
 */
public class ListAdapter2<T extends ListItem> extends RecyclerView.ViewHolder implements View.OnClickListener,
		View.OnLongClickListener {

	public boolean selected;
	public boolean selectable;
	public boolean checked;
	public BaseListAdapter.ListAdapterListener listener;
	public TextView caption;
	public TextView statusView;
	public TextView description;
	public ImageView icon;

	public ListAdapter2(View itemView) {
		super(itemView);
		caption = itemView.findViewById(R.id.caption);
		description = itemView.findViewById(R.id.description);
		statusView = itemView.findViewById(R.id.status);
		icon = itemView.findViewById(R.id.icon);
		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}

	/** A row that takes over the listener and selectability of the parent row. */
	public ListAdapter2(View itemView, ListAdapter2 parent) {
		this(itemView);
		listener = parent.listener;
		selectable = parent.selectable;
	}

	public void setListener(BaseListAdapter.ListAdapterListener listener) {
		this.listener = listener;
	}

	public void bindItem(T item) {
		if (caption != null)
			caption.setText(item.description.name);
		if (description != null) {
			description.setText(item.description.description);
			description.setVisibility(item.description.description.isEmpty() ? View.GONE : View.VISIBLE);
		}
		if (icon != null) {
			if (item.getIconResourceId() > 0)
				icon.setImageResource(item.getIconResourceId());
			icon.setVisibility(item.getIconResourceId() > 0 ? View.VISIBLE : View.GONE);
		}
		itemView.setActivated(selected);
	}

	@Override
	public void onClick(View v) {
		if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
			listener.onItemClicked(getAdapterPosition());
	}

	@Override
	public boolean onLongClick(View v) {
		if (!selectable || listener == null || getAdapterPosition() == RecyclerView.NO_POSITION)
			return false;
		listener.onItemRemoved(getAdapterPosition());
		return true;
	}
}
