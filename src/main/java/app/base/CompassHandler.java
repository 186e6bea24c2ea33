/*
 * Copies the latest compass heading from CompassController into a CompassView whenever a message
 * is handled, whatever its code. The context is held weakly, so once it is collected every message
 * is dropped. The callback must be a CompassListener, since it is cast to one.
 */
package app.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.ui.map.widgets.CompassListener;

import com.evritro.interfaces.CompassController;
import com.evritro.widgets.CompassView;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class CompassHandler extends Handler {
    public interface CompassCallback {
    }

    public final CompassCallback callback;
    public final WeakReference<Context> contextRef;

    public CompassHandler(Context context, CompassCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        Context context = this.contextRef.get();

        if (context == null)
            return;

        // A callback of another CompassCallback type throws ClassCastException here, and a
        // listener whose compassView is null throws NullPointerException on the next line.
        if (this.callback != null) {
            CompassListener compassListener = (CompassListener) callback;
            CompassView compassView = compassListener.compassView;
            Objects.requireNonNull(compassView);
            float directionAngle = CompassController.directionAngle;
            // Redraws only when the angle changed, so repeated messages with a steady heading cost
            // no invalidation; e.g. 90.0 stored and 90.0 read skips the redraw.
            if (compassView.angle != directionAngle) {
                compassView.angle = directionAngle;
                compassView.invalidate();
            }
        }
    }

}
