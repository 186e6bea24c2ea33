package app.base.render;

/** Hears of the map surface's size. */
public interface RenderListener {
    void onSurfaceChanged(int width, int height);
}
