package app.ui;

import android.content.Intent;
import android.view.View;

import com.evritro.activities.Map;

/**
 * A listener for the map button.
 *
 * The listener maintains a reference to a {@link AddUserPoiDialog}.
 */
public final class MapButtonListener implements View.OnClickListener {
    /**
     * The target fragment.
     */
    public final AddUserPoiDialog owner;

    public MapButtonListener(AddUserPoiDialog owner) {
        this.owner = owner;
    }

    /**
     * Opens Map for the dialog's current target. The value 3 for "mapInterfaceType" must match
     * what Map reads.
     */
    @Override
    public final void onClick(View v) {
        {
            AddUserPoiDialog owner = this.owner;
            Intent intent = new Intent(owner.getContext(), Map.class);
            intent.putExtra("targetItem", owner.target);
            intent.putExtra("mapInterfaceType", 3);
            owner.startActivity(intent);
        }
    }
}
