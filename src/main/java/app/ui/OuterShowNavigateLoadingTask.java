package app.ui;

/**
 * Reaches RouteFinderFragment through the host's outer field when run, then shows navigate
 * loading.
 */
public final class OuterShowNavigateLoadingTask implements Runnable {
    @androidx.annotation.NonNull
    public final RouteFinderFragment.DeferredHost owner;

    public OuterShowNavigateLoadingTask(@androidx.annotation.NonNull RouteFinderFragment.DeferredHost owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RouteFinderFragment owner = this.owner.outer;
        owner.showNavigateLoading();
    }
}
