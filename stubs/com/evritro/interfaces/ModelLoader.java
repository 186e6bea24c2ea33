/*
 * Stand-in for the navigation engine's 3D model loader (part of the native library that is not
 * available here): it keeps which model is shown; nothing is drawn.
 */
package com.evritro.interfaces;

public class ModelLoader {

	public int model = -1;

	public void loadModel(int index, boolean animate) {
		model = index;
	}
}
