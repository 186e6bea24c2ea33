package app.base.render;

import android.opengl.GLSurfaceView;

import com.evritro.interfaces.NativeInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The map's renderer: the engine draws the map itself; the engine and its listener hear of the surface's size. */
public class MapRenderer implements GLSurfaceView.Renderer {
    public RenderListener listener;

    public MapRenderer(RenderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        NativeInterface.setSurfaceSize(width, height);
        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
