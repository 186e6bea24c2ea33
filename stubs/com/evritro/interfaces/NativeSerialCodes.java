/*
 * Stand-in for the navigation engine's licence and serial-code check (a native library that is not
 * available here). It always refuses: no data is decoded from a token and no token is made.
 */
package com.evritro.interfaces;

public class NativeSerialCodes {

	public static String keySuffix = "";

	public static String token2data(String token, String fingerprint, String deviceId) {
		return "";
	}

	public static String data2token(String data, String suffix) {
		return "";
	}

	public static String data2fingerprint(String data) {
		return "";
	}
}
