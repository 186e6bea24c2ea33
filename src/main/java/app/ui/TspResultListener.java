package app.ui;

import com.evritro.common.TspStatus;
import com.evritro.interfaces.NativeInterface;

/** First stage of a route optimization: its progress is shown in the optimizing dialog. */
public final class TspResultListener implements NativeInterface.TspListener {
    public final NavigationHost owner;

    public TspResultListener(NavigationHost owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(TspStatus status) {
        if (owner.getActivity() != null) {
            owner.getActivity().runOnUiThread(new TspStatusRunnable(owner, status));
        }
    }
}
