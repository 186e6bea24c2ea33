/*
 * When the dialog button is pressed, deactivates the devices checked in a
 * DeviceDeactivationDialogFragment, then starts the sign-in flow. Nothing happens unless the host
 * has both a listener and an adapter.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import app.base.DeviceListAdapter;
import app.base.SelectableListItem;
import app.account.GoogleLoginHelper;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;

public final class DeactivateClickListener implements DialogInterface.OnClickListener {

	public DeactivateClickListener(final DeviceDeactivationDialogFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int ignore) {
		// deactivate the selected devices
		DeviceDeactivationDialogFragment dialogFragment = this.host;
		if (dialogFragment.listener != null) {
			// Get all selected devices
			DeviceListAdapter dialogListViewAdapter = dialogFragment.adapter;
			if (dialogListViewAdapter != null) {
				// Two passes: the first collects the checked rows, the second copies their ids
				// into the long array the native call takes. With nothing checked, an empty array
				// is still passed and sign-in still starts.
				ArrayList<ListItem> selectedItems = new ArrayList<>();
				for (SelectableListItem item : dialogListViewAdapter.items) {
					if (item.checked) {
						selectedItems.add(item);
					}
				}
				long[] ids = new long[selectedItems.size()];
				int i = 0;
				for (ListItem item : selectedItems) {
					ids[i] = item.id;
					i++;
				}
				NativeInterface.deactivateDevices(ids);
				Intent target = GoogleLoginHelper.getInstance().getSignInIntent();
				// The result returns to the dialog's activity under request code 101.
				dialogFragment.requireActivity().startActivityForResult(target, 101);
			}
		}
	}

	/**
	 * Dialog whose listener and adapter are read afresh on each click.
	 */
	public final DeviceDeactivationDialogFragment host;
}
