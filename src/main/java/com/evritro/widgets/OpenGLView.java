/*
 * Stand-in for the engine's GL surface (the renderer is part of the native library that is not
 * available here): a plain view that passes its size and touches on and draws nothing.
 */
package com.evritro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import app.navigation.ui.modelviewer.ModelRenderer;

import com.evritro.interfaces.ModelLoader;
import com.evritro.interfaces.RenderController;

/**
 * The view the engine draws the map or a 3D model in. Its renderer hears of its size; the engine's
 * render controller and model loader are reached through it.
 */
public class OpenGLView extends View {
	public final RenderController renderController = new RenderController();
	public final ModelLoader modelLoader = new ModelLoader();
	public ModelRenderer renderer;
	public int surfaceWidth, surfaceHeight;
	public int viewWidth, viewHeight;
	private GLSurfaceView.Renderer surfaceRenderer;

	public OpenGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderer(GLSurfaceView.Renderer renderer) {
		surfaceRenderer = renderer;
		if (renderer instanceof ModelRenderer)
			this.renderer = (ModelRenderer) renderer;
		if (viewWidth > 0)
			renderer.onSurfaceChanged(null, viewWidth, viewHeight);
	}

	public void onPause() {
	}

	public void onResume() {
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		if (surfaceRenderer != null)
			surfaceRenderer.onSurfaceChanged(null, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		if (surfaceRenderer != null)
			surfaceRenderer.onDrawFrame(null);
	}
}
