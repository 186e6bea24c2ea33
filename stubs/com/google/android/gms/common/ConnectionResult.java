/*
 * Stand-in for the Play services result codes (Play services cannot be had here).
 */
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
}
