/*
 * On confirmation, it removes each selected custom POI type through the native interface. A toast
 * then shows the total count reported by those calls and the name of feature class 9009. After
 * that the fragment's list is reloaded and its feature callback is notified.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;

/**
 * Listener da usare per rimuovere i tipi POI personalizzati selezionati.
 */
public class PoiTypeRemoveListener implements DialogInterface.OnClickListener {
    public final CustomFeatureClassListFragment fragment;
    public final List items;

    public PoiTypeRemoveListener(CustomFeatureClassListFragment owner, List items) {
        this.fragment = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int count = 0;

        // Rimuovi i tipi POI selezionati
        for (Object obj : this.items) {
            // The return values of the calls are summed. That sum is what the toast reports as the
            // number of items that changed type.
            count += NativeInterface.removeCustomPoiType(((ListItem) obj).id, true);
        }

        Activity ctx = this.fragment.getActivity();

        Toast.makeText(
                ctx,
                String.format(
                        // Format string
                        fragment.getString(R.string._1_item_s__has_changed_type_to____2__),
                        // 1: item count
                        String.valueOf(count),
                        // 2: feature class name
                        NativeInterface.getFcName(9009)
                ),
                Toast.LENGTH_LONG
        ).show();

        // The list is reloaded after the toast, so the removed types drop out of the shown list.
        this.fragment.reload();

        CustomFeatureClassListFragment.FeatureSelectedCallback callback = this.fragment.callback;

        // This callback is the activity when it implements FeatureSelectedCallback, as assigned in
        // onAttach, and null otherwise.
        if (callback != null) {
            callback.onFeatureSelected();
        }
    }
}
