package app.ui;

/**
 * Reaches NavigationHost through the host's outer field when run, then shows navigate
 * loading.
 */
public final class OuterShowNavigateLoadingTask implements Runnable {
    @androidx.annotation.NonNull
    public final NavigationHost.DeferredHost owner;

    public OuterShowNavigateLoadingTask(@androidx.annotation.NonNull NavigationHost.DeferredHost owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        NavigationHost owner = this.owner.outer;
        owner.showNavigateLoading();
    }
}
