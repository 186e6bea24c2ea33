package app.ui;

import android.view.View;

/**
 * A listener for the next page button.
 *
 * The listener maintains a reference to a {@link TargetOverviewFragment}.
 */
public final class NextPageListener implements View.OnClickListener {
    /**
     * The target fragment.
     */
    public final TargetOverviewFragment owner;

    public NextPageListener(TargetOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        {
            TargetOverviewFragment owner = this.owner;
            // Moves forward one page while the current index is below targets.size(). With 3
            // targets, moves start from pages 0 to 2.
            if (owner.poisViewPager.getCurrentItem() < owner.targets.size()) {
                owner.poisViewPager.setCurrentItem(owner.poisViewPager.getCurrentItem() + 1, true);
            }
        }
    }
}
