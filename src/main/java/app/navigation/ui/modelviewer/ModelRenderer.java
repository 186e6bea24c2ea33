package app.navigation.ui.modelviewer;

import android.opengl.GLSurfaceView;

import com.evritro.widgets.OpenGLView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Draws a 3D model (a car or a building) in an OpenGLView; the view's model loader picks it. */
public class ModelRenderer implements GLSurfaceView.Renderer {

    /** Hears of the model being drawn. */
    public interface Callback {
    }

    public final OpenGLView view;
    public Callback callback;

    public ModelRenderer(OpenGLView view) {
        this.view = view;
    }

    public void setModel(int index, boolean animate) {
        view.modelLoader.loadModel(index, animate);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
