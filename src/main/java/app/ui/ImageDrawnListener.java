package app.ui;

import android.view.View;

/** Once the camera's picture is drawn, its direction arrow is shown over it when the direction is known. */
public final class ImageDrawnListener implements Runnable {
    public final CameraDetailFragment2 fragment;

    public ImageDrawnListener(CameraDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.cameraDirectionArrow != null) {
            boolean known = fragment.cameraDirection != null && !fragment.cameraDirection.isEmpty();
            int visibility = known ? View.VISIBLE : View.GONE;
            if (fragment.cameraDirectionArrow.getVisibility() != visibility) {
                fragment.cameraDirectionArrow.setVisibility(visibility);
            }
        }
    }
}
