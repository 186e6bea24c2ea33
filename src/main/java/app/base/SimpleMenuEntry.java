/*
 * Menu entry with a name, label, priority and enabled and checkable flags, exposed through
 * ToggleState. The label always starts empty, and the three-argument constructor sets checkable to
 * false.
 */
package app.base;

import app.route.settings.PreferenceListDialogFragment;

import app.installer.ToggleState;

public class SimpleMenuEntry implements ToggleState {

    public String name, label;
    public int priority;
    public boolean enabled, checkable;

    public SimpleMenuEntry(String name, int priority, boolean enabled) {
        this(name, priority, enabled,  false);
    }

    public SimpleMenuEntry(String name, int priority, boolean enabled, boolean checkable) {
        this.name = name;
        this.label = "";
        this.priority = priority;
        this.enabled = enabled;
        this.checkable = checkable;
    }

    /**
     * Reports the enabled flag given at construction or set later through the public field.
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isSelected() {
        // Reports selected only for PreferenceListDialogFragment instances.
        return (Object) this instanceof PreferenceListDialogFragment;
    }

    /**
     * Always reports inactive, whatever the flags hold.
     */
    @Override
    public boolean isActive() {
        return false;
    }
}
