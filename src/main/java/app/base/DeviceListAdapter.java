/*
 * Shows devices as check-box rows. Each device is wrapped in an unchecked selectable item, and
 * each box writes its state back into its wrapper, so callers read the choice from items.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/** The account's devices, each with a check box that marks it for deactivation. */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceHolder> {

	public final List<SelectableListItem> items = new ArrayList<>();

	public DeviceListAdapter(List<ListItem> devices) {
		// Every device starts unchecked, whatever was chosen before.
		for (ListItem device : devices)
			items.add(new SelectableListItem(device, false));
	}

	public static class DeviceHolder extends RecyclerView.ViewHolder {
		public final CheckBox checkBox;

		public DeviceHolder(CheckBox checkBox) {
			super(checkBox);
			this.checkBox = checkBox;
		}
	}

	@Override
	public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DeviceHolder((CheckBox) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_checkable, parent, false));
	}

	@Override
	public void onBindViewHolder(DeviceHolder holder, int position) {
		SelectableListItem device = items.get(position);
		// The old listener is removed before setChecked. Without this, binding a recycled box
		// would write this row's state into the device it showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setText(device.description.name);
		holder.checkBox.setChecked(device.checked);
		// Captures this row's device, so later taps change only that device.
		holder.checkBox.setOnCheckedChangeListener((button, checked) -> device.checked = checked);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
