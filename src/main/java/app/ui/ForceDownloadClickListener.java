/*
 * Click listener that asks the native layer to force a download of the image for the owner
 * fragment's camera id, which it reads at click time.
 */
package app.ui;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class ForceDownloadClickListener implements View.OnClickListener {
    @androidx.annotation.NonNull
    public final CameraDetailFragment2 owner;

    public ForceDownloadClickListener(@androidx.annotation.NonNull CameraDetailFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        NativeInterface.forceDownloadImage(owner.camera.id);
    }
}
