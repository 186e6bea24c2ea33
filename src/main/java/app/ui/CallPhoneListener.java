package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A listener that applies the phone number on the target to open "dial".
 *
 * The listener maintains a reference to a {@link TargetOverviewFragment}.
 */
public final class CallPhoneListener implements View.OnClickListener {
    /**
     * The target fragment.
     */
    public final TargetOverviewFragment owner;

    public CallPhoneListener(TargetOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        {
            TargetOverviewFragment owner = this.owner;
            // ACTION_DIAL only opens the dialer with the number filled in. No call is placed.
            String tel = owner.poiTargetItem.getAdditionalInfo().phone;
            try {
                owner.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
