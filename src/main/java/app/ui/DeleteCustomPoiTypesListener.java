/*
 * When the dialog is confirmed, deletes every custom POI type in the list and shows how many were
 * removed, then reloads the fragment and notifies its feature callback.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

public class DeleteCustomPoiTypesListener implements DialogInterface.OnClickListener {
    public final CustomFeatureClassListFragment fragment;
    /**
     * Raw list whose elements are cast to ListItem in onClick; any other element type fails there.
     */
    public final List items;

    public DeleteCustomPoiTypesListener(CustomFeatureClassListFragment customFeatureClassListFragment, List list) {
        this.fragment = customFeatureClassListFragment;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int i3 = 0;
        for (ListItem listItem : (List<ListItem>) this.items) {
            // The return values are summed for the message; for three items returning 1, 1 and 0,
            // the toast shows 2.
            i3 += NativeInterface.removeCustomPoiType(listItem.id, false);
        }
        Toast.makeText(this.fragment.getActivity(), String.format(this.fragment.getString(R.string._1_item_s__was_deleted_), String.valueOf(i3)), Toast.LENGTH_LONG).show();
        this.fragment.reload();
        CustomFeatureClassListFragment.FeatureSelectedCallback featureSelectedCallback = this.fragment.callback;
        if (featureSelectedCallback != null) {
            featureSelectedCallback.onFeatureSelected();
        }
    }
}
