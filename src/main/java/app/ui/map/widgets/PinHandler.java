/*
 * Handles each message by making the pin recompute its position; the message content is not read.
 */
package app.ui.map.widgets;

import android.os.Handler;
import android.os.Message;

import com.evritro.widgets.PinView;

public class PinHandler extends Handler {
    public final PinView pinView;

    public PinHandler(PinView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void handleMessage(Message message) {
        pinView.updatePosition();
    }
}
