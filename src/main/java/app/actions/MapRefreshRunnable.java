/*
 * Runnable that switches the map activity back into immersive mode each time it runs.
 */
package app.actions;

import com.evritro.activities.Map;

public final class MapRefreshRunnable implements Runnable {

    public final Map map;

    public MapRefreshRunnable(final Map map) {
        this.map = map;
    }

    @Override
    public final void run() {
        map.enableImmersiveMode();
    }
}
