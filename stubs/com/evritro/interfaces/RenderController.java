/*
 * Stand-in for the navigation engine's map render controller (part of the native library that is
 * not available here): it keeps the rendering mode the map is switched to; nothing is drawn.
 */
package com.evritro.interfaces;

public class RenderController {

	public int mode;
	public boolean activated;

	public void switchRenderingMode(int mode, boolean activated) {
		this.mode = mode;
		this.activated = activated;
	}
}
