/*
 * Runnable that, when run, shows the navigate loading state on the NavigationHost it was built
 * with.
 */
package app.ui;

public final class ShowNavigateLoadingTask implements Runnable {
    @androidx.annotation.NonNull
    public final NavigationHost target;

    public ShowNavigateLoadingTask(@androidx.annotation.NonNull NavigationHost owner) {
        target = owner;
    }

    @Override
    public final void run() {
        NavigationHost owner = target;
        owner.showNavigateLoading();
    }
}
