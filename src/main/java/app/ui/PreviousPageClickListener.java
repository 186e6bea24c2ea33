/*
 * Moves the owning TargetOverviewFragment's POI pager back one page with smooth scrolling, and
 * does nothing on page 0, so the index never goes below zero.
 */
package app.ui;

import android.view.View;

public final class PreviousPageClickListener implements View.OnClickListener {
    public final TargetOverviewFragment owner;

    public PreviousPageClickListener(TargetOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.poisViewPager.getCurrentItem() != 0) {
            // Move to the previous page
            owner.poisViewPager.setCurrentItem(owner.poisViewPager.getCurrentItem() - 1, true);
        }
    }
}
