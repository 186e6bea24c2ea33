package app.base.navigator;

import app.ui.AccessibilityNavigatorFragment;

/** Handles the accessible navigator's actions on the route. */
public class NavigatorActionHandler implements AccessibilityNavigatorFragment.NavigatorActionListener {
}
