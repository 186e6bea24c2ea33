/*
 * Implements ToggleState with fixed answers: active true, selected false, enabled false; none of
 * them reads the stored enabled flag.
 */
package app.base;

import app.installer.ToggleState;

public class FlagState implements ToggleState {
    public boolean enabled = false;

    public FlagState(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
