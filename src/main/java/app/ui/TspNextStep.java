package app.ui;

import com.evritro.common.TspStatus;
import com.evritro.interfaces.NativeInterface;

/** Second stage of a route optimization: the waypoints take the order that was found. */
public final class TspNextStep implements NativeInterface.TspListener {
    public final NavigationHost owner;

    public TspNextStep(NavigationHost owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(TspStatus status) {
        if (owner.getActivity() != null) {
            owner.getActivity().runOnUiThread(new ReorderRunnable(owner, status));
        }
    }
}
