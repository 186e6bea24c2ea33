/*
 * Empty abstract base that menu screens extend to inherit the toolbar activity.
 */
package app.map.ui.menu;

import app.base.BaseToolbarActivity;

public abstract class BaseMenuActivity extends BaseToolbarActivity {}
