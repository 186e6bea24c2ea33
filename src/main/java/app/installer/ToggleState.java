/*
 * Exposes three independent boolean states: active, enabled and selected.
 */
package app.installer;

public interface ToggleState
{
    boolean isActive();
    boolean isEnabled();
    boolean isSelected();
}
