/*
 * Rating bar listener that shows the owner's review container only for ratings below 4 and sets a
 * matching rating text for whole-star values 0 to 5.
 */
package app.ui;

import android.view.View;
import android.widget.RatingBar;

import com.evritro.navigation.R;

public final class RatingTextListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingFragment owner;

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        RatingFragment owner = this.owner;
        owner.reviewContainer.setVisibility(v < (float) 4 ? View.VISIBLE : View.GONE);
        // The cast truncates, so 3.5 shows the three-star text with the review container visible,
        // and 4.5 shows the four-star text with it hidden. 0 shares the one-star text, and 6 or
        // more leaves the text unchanged.
        switch ((int) v) {
            case 1:
            case 0:
                owner.ratingText.setText(R.string.one_star_rating);
                break;
            case 2:
                owner.ratingText.setText(R.string.two_stars_rating);
                break;
            case 3:
                owner.ratingText.setText(R.string.three_stars_rating);
                break;
            case 4:
                owner.ratingText.setText(R.string.four_stars_rating);
                break;
            case 5:
                owner.ratingText.setText(R.string.five_stars_rating);
                break;
        }
    }

    public RatingTextListener(RatingFragment owner) {
        this.owner = owner;
    }
}
