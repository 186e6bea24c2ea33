/*
 * Stand-in for the native navigation engine (a native library that is not available here). It keeps
 * in memory what the app hands it and answers from that; map drawing and guidance do nothing.
 */
package com.evritro.interfaces;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NativeInterface {

	/** The engine's serial-code functions; the licence check refuses, see NativeSerialCodes. */
	public static class SerialCodes extends NativeSerialCodes {
	}

	/** -1 until the engine is initialized. */
	static int appState = -1;

	static final Map<String, String> config = new HashMap<>();

	static boolean textToSpeechEnabled = false;

	public static int getAppState() {
		return appState;
	}

	/** The migration scripts update the user databases; this engine keeps its user data in memory. */
	public static void runDatabaseMigrations(String scriptsFolder, String userFolder) {
		new File(userFolder).mkdirs();
	}

	public static String getConfigValueS(String key) {
		String value = config.get(key);
		return value == null ? "" : value;
	}

	public static int getConfigValueI(String key) {
		try {
			return Integer.parseInt(getConfigValueS(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getTextToSpeechEnabled() {
		return textToSpeechEnabled;
	}
}
