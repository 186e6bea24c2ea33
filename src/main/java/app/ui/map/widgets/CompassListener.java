/*
 * Implements CompassHandler.CompassCallback and keeps the CompassView given at construction.
 */
package app.ui.map.widgets;

import app.base.CompassHandler;

import com.evritro.widgets.CompassView;

public class CompassListener implements CompassHandler.CompassCallback {
    public final CompassView compassView;

    public CompassListener(CompassView compassView) {
        this.compassView = compassView;
    }
}
