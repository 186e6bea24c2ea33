/*
 * Stand-in for the navigation engine's map pin (part of the native library that is not available
 * here): the target the pin marks on the map.
 */
package com.evritro.interfaces;

public class PinController {

	public static int targetId = 0;

	public static void clearTarget() {
		targetId = 0;
	}

	/** Lays the pin on the map view again after the map moved; the map view draws nothing here. */
	public static void PinReflect() {
	}
}
