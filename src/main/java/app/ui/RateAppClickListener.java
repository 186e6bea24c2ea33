/*
 * Handles the submit button of the rating dialog. A rating of 4 or more sends the user to the
 * app's store page, first through a market URI and then through the web page if nothing handles
 * that. A lower rating requires a written review, and sends the rating, review, email and checked
 * feedback categories in a background SendRatingTask. Either way the "rateAppThreshold" preference
 * is reset to 0 and the dialog dismissed, except when the review is missing. If the fragment is no
 * longer attached, the dialog is just dismissed.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.evritro.navigation.R;

public final class RateAppClickListener implements View.OnClickListener {
    public final RatingFragment fragment;
    public final AlertDialog dialog;

    public RateAppClickListener(RatingFragment ratingFragment, AlertDialog dialog) {
        this.fragment = ratingFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RatingFragment fragment = this.fragment;
        AppCompatDialog dialog = this.dialog;
        if (fragment.isAdded() && fragment.getContext() != null) {
            if (fragment.ratingBar.getRating() >= 4.0) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + fragment.getContext().getPackageName()));
                // FLAG_ACTIVITY_NO_HISTORY | FLAG_ACTIVITY_MULTIPLE_TASK
                intent.addFlags(1207959552);
                // resolveActivity returns null when no app can handle the market URI, so the
                // browser URL is tried instead. If that also resolves to nothing, nothing is
                // opened but the dialog is still closed.
                if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                    fragment.startActivity(intent);
                } else {
                    Intent webIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=" + fragment.getContext().getPackageName()));
                    if (webIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                        fragment.startActivity(webIntent);
                    }
                }
            } else {
                if (fragment.reviewText.getText().toString().trim().isEmpty()) {
                    fragment.reviewText.setError(fragment.getString(R.string.Required));
                    // Returning here leaves the dialog open with the error shown, and skips the
                    // preference reset.
                    return;
                }
                // Categories are joined with '|'
                CheckBox uiControl = fragment.userInterfaceCheckBox;
                String categories;
                if (uiControl != null && uiControl.isChecked()) {
                    categories = "UI_CONTROL";
                } else {
                    categories = "";
                }
                CheckBox mapsData = fragment.mapsDataCheckBox;
                if (mapsData != null && mapsData.isChecked()) {
                    // With the interface and traffic boxes checked and the other two not, the
                    // result is "UI_CONTROL|TRAFFIC_DATA". With none checked it is the empty
                    // string.
                    categories = categories + (categories.isEmpty() ? "MAPS_DATA" : "|MAPS_DATA");
                }
                CheckBox routeFinding = fragment.routeFindingCheckBox;
                if (routeFinding != null && routeFinding.isChecked()) {
                    categories = categories + (categories.isEmpty() ? "ROUTE_FINDING" : "|ROUTE_FINDING");
                }
                CheckBox trafficData = fragment.realtimeTrafficCheckBox;
                String allCategories = trafficData != null && trafficData.isChecked()
                        ? categories + (categories.isEmpty() ? "TRAFFIC_DATA" : "|TRAFFIC_DATA") : categories;
                // The rating is truncated to an int, so 3.5 stars is sent as 3. A null review or
                // email text is sent as "".
                RatingFragment.SendRatingTask task = fragment.new SendRatingTask((int) fragment.ratingBar.getRating(),
                        fragment.reviewText.getText() != null ? fragment.reviewText.getText().toString() : "",
                        fragment.emailText.getText() != null ? fragment.emailText.getText().toString() : "",
                        allCategories);
                fragment.sendRatingTask = task;
                task.execute(new Void[0]);
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.Thank_you), Toast.LENGTH_SHORT).show();
            }
            SharedPreferences preferences = fragment.prefs;
            if (preferences != null) {
                // Written with apply, so the change is stored asynchronously before the dialog
                // closes.
                preferences.edit().putInt("rateAppThreshold", 0).apply();
            }
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
