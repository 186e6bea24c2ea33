package app.installer;

import android.os.Bundle;

import app.base.InterfaceType;

/**
 * Callbacks for a product being updated, removed or opened, keyed by interface type.
 */
public interface ProductActionListener
{
    void onProductUpdated(InterfaceType type, Bundle savedInstances, boolean isRestored);
    void onProductRemoved(InterfaceType type, boolean detachFragment);
    void onProductOpened(InterfaceType type);

    /** The pin's name for onProductUpdated: shows the interface with the state. */
    default void showInterface(InterfaceType type, Bundle state, boolean isRestored) {
        onProductUpdated(type, state, isRestored);
    }
}
