package app.ui;

/**
 * Runnable that calls showNavigateLoading on the fragment passed in, when run.
 */
public final class ShowNavigateLoadingTask implements Runnable {
    @androidx.annotation.NonNull
    public final RouteFinderFragment target;

    public ShowNavigateLoadingTask(@androidx.annotation.NonNull RouteFinderFragment owner) {
        target = owner;
    }

    @Override
    public final void run() {
        RouteFinderFragment owner = target;
        owner.showNavigateLoading();
    }
}
