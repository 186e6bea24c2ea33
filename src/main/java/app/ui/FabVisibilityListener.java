/*
 * Hides the GPS and current-position buttons of a NavigationHost when its floating action menu
 * closes. Opening the menu leaves them unchanged, and either button may be null.
 */
package app.ui;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

import java.util.Objects;

public final class FabVisibilityListener implements FloatingActionMenu.OnMenuToggleListener {

	public FabVisibilityListener(final NavigationHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onMenuToggle(final boolean show) {
		NavigationHost fragment = this.owner;
		Objects.requireNonNull(fragment);
		if (!show) {
			if (fragment.gpsButton != null) {
				fragment.gpsButton.setVisibility(View.GONE);
			}
			if (fragment.currentPosButton != null) {
				fragment.currentPosButton.setVisibility(View.GONE);
			}
		}
	}

	public final NavigationHost owner;
}
