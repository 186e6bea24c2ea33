/*
 * Opens an email composer addressed to the email in the owner fragment's POI additional info,
 * using ACTION_SENDTO with a mailto: URI.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class EmailClickListener implements View.OnClickListener {
    @androidx.annotation.NonNull
    public final TargetOverviewFragment owner;

    public EmailClickListener(@androidx.annotation.NonNull TargetOverviewFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        TargetOverviewFragment owner = this.owner;
        String address = owner.poiTargetItem.getAdditionalInfo().email;
        try {
            // If no installed app handles mailto, the ActivityNotFoundException is caught and the
            // click does nothing.
            owner.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
