/*
 * Stand-in for the navigation engine's licence and serial-code check (a native library that is not
 * available here). It always refuses: the app is not activated, has no trial and no account, no data
 * is decoded from a token, no token is made and no map is validated.
 */
package com.evritro.interfaces;

public class NativeSerialCodes {

	public static String keySuffix = "";
	public static String deviceIdentifier = "";
	public static String deviceId = "";
	/** The project's own trial serial; the licence server (usePromoCode) refuses it like any code. */
	public static String projectSerial = "PROJECT-TRIAL";
	public static String promoCode = "";
	public static String token = "";

	public static String token2data(String token, String fingerprint, String deviceId) {
		return "";
	}

	public static String data2token(String data, String suffix) {
		return "";
	}

	public static String data2fingerprint(String data) {
		return "";
	}

	public static String generateToken() {
		return "";
	}

	public static String token2password(String token) {
		return "";
	}

	public static boolean isActivated() {
		return false;
	}

	public static boolean isTested() {
		return false;
	}

	public static boolean isTimebomb() {
		return false;
	}

	/** No trial runs, so none has time left. */
	public static boolean isExpiredTimebomb() {
		return true;
	}

	public static long timebombValidUntil() {
		return 0;
	}

	public static boolean hasNoAccount() {
		return true;
	}

	public static String getAccountEmail() {
		return "";
	}

	public static boolean requiresLogin() {
		return true;
	}

	public static void tryValidateAllMaps() {
	}
}
