package app.ui;

import android.view.View;

/** Sends the route finder's map bounds again whenever its map container is laid out anew. */
public final class ContainerLayoutListener implements View.OnLayoutChangeListener {
    public final NavigationHost owner;

    public ContainerLayoutListener(NavigationHost owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            owner.onReload();
        }
    }
}
