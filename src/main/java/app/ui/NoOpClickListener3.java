/*
 * Shared single click listener whose handler changes no state, so clicks on views that use it have
 * no effect.
 */
package app.ui;

import android.view.View;

public final class NoOpClickListener3 implements View.OnClickListener {
    public static final NoOpClickListener3 instance = new NoOpClickListener3();

    @Override
    public final void onClick(View v) {
        int i = MainMenuFragment.NONE;
    }
}
