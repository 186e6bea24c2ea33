/*
 * A dialog click handler that ignores which button or item was pressed and passes the value fixed
 * at construction to the fragment's refreshQuickBarAdapter.
 */
package app.route.settings;

import android.content.DialogInterface;

public final class ValueSelectClickListener implements DialogInterface.OnClickListener {
    public final PoiSettingsFragment fragment;
    public final int value;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.refreshQuickBarAdapter(this.value);
    }

    public ValueSelectClickListener(PoiSettingsFragment poiSettingsFragment, int i) {
        this.fragment = poiSettingsFragment;
        this.value = i;
    }
}
