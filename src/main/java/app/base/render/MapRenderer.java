package app.base.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The map's renderer: the engine draws the map itself; its listener hears of the surface's size. */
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
        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
