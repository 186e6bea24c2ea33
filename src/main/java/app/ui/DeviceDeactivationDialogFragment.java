/*
 * Builds an alert dialog listing the user's active devices from the native layer, with a
 * Deactivate button handled by DeactivateClickListener and a Close button that does nothing. The
 * device list and adapter are created once and reused; the instance is retained, so a recreated
 * dialog shows the same list without asking the native layer again.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialogFragment;
import app.base.DeviceListAdapter;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceDeactivationDialogFragment extends BaseDialogFragment {

	public final static int DEFAULT_VALUE = 0;

	public interface DeviceDeactivationListener {
	}

	public DeviceDeactivationListener listener = null;

	public RecyclerView devicesList;

	public DeviceListAdapter adapter;

	public List<ListItem> devices = new ArrayList<>();

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The themed wrapper makes the inflated layout and the builder use the alert dialog style.
		final ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		final LayoutInflater inflater = LayoutInflater.from(context);

		final View layout = inflater.inflate(R.layout.fragment_deactivate_user_device_dialog, null);
		devicesList = layout.findViewById(R.id.recyclerView);

		// Devices are fetched and sorted only on the first build; later builds reuse the kept
		// adapter and list.
		if(adapter == null) {
			devices.clear();
			// This local array hides the devices field, so the field is reached through
			// this.devices.
			ListItem[] devices = NativeInterface.activeDevices();
			Arrays.sort(devices, ListItemExtraComparator.INSTANCE);
			this.devices.addAll(Arrays.asList(devices));
			adapter = new DeviceListAdapter(this.devices);
		}

		if(devicesList != null) {
			devicesList.setHasFixedSize(true);
			devicesList.setAdapter(adapter);
			devicesList.setNestedScrollingEnabled(false);
		}
		// Refreshes the list after it is attached to the newly inflated RecyclerView.
		if (adapter != null)
			adapter.notifyDataSetChanged();

		String title = "";

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
		alertDialogBuilder.setView(layout);

		title = getResources().getString(R.string.Users_devices_deactivation);

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setPositiveButton(R.string.Deactivate, new DeactivateClickListener(this));

		alertDialogBuilder.setNegativeButton(R.string.Close, NoOpDialogClickListener.INSTANCE);

		return alertDialogBuilder.create();
	}
}
