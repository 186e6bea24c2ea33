/*
 * Stand-in for the navigation engine's compass (part of the native library that is not available
 * here): the heading the map is turned to, in degrees; the map does not turn here.
 */
package com.evritro.interfaces;

public class CompassController {

	public static float directionAngle = 0;
}
