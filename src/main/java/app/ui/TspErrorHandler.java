package app.ui;

import com.evritro.interfaces.NativeInterface;

/** Failure of a route optimization: the user is told and the optimizing dialog closes. */
public final class TspErrorHandler implements NativeInterface.TspErrorListener {
    public final NavigationHost owner;

    public TspErrorHandler(NavigationHost owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String message) {
        if (owner.getActivity() != null) {
            owner.getActivity().runOnUiThread(new ShowOptimizeErrorRunnable(owner));
        }
    }
}
