/*
 * Click handler that force-downloads, through NativeInterface, the image for the id of the camera
 * item captured at construction.
 */
package app.base;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class ForceDownloadClickListener implements View.OnClickListener {

    public ForceDownloadClickListener(CameraItem c) {
        this.data = c;
    }
    public final CameraItem data;
    @Override
    public final void onClick(View view) {
        NativeInterface.forceDownloadImage(data.id);
    }
}
