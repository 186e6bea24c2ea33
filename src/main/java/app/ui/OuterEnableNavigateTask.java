/*
 * Runnable that, when run, reaches NavigationHost through the deferred host's outer field and
 * enables its navigate button.
 */
package app.ui;

public final class OuterEnableNavigateTask implements Runnable {
    @androidx.annotation.NonNull
    public final NavigationHost.DeferredHost owner;

    public OuterEnableNavigateTask(@androidx.annotation.NonNull NavigationHost.DeferredHost owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        NavigationHost owner = this.owner.outer;
        owner.enableNavigateButton();
    }
}
