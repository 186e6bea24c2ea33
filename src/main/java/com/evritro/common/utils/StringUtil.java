package com.evritro.common.utils;

import android.text.format.DateUtils;

import java.text.Normalizer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers with no shared state. Each call creates its own SimpleDateFormat, because sharing
 * one across threads is not safe.
 */
public class StringUtil {

	public static final String GETTEXT_START = "_(\"";

	public static final String GETTEXT_END = "\")";
	/**
	 * Returns the duration between two timestamps, formatted by formatDuration(long)
	 *
	 * @param startTime
	 *            String in format yyyy-MM-ddTHH:mm:ss
	 * @param endTime
	 *            String in format yyyy-MM-ddTHH:mm:ss
	 */
	public static String formatDuration(String startTime, String endTime) {
		long startUnixTime = getTime(startTime); // Get ms
		long endUnixTime = getTime(endTime); // Get ms

		return formatDuration(endUnixTime - startUnixTime);
	}

	/**
	 * Returns the human-readable file size
	 *
	 * @param bytes
	 */
	public static String formatFileSize(long bytes) {
		if (Math.abs(bytes) < 1024) {
			return bytes + " B";
		}
		// This is the largest power of 1024 not above the size. For example, 1536 bytes gives exp
		// 1 and "1.50 KB". Here exp is at least 1, so charAt(exp - 1) starts at K.
		int exp = (int) (Math.log(Math.abs(bytes)) / Math.log(1024));
		double fileSize = bytes / Math.pow(1024, exp);
		// Keeps about three significant digits: 1.50, 15.0, 150.
		String pattern = (fileSize < 10) ? "%.2f %sB" : (fileSize < 100) ? "%.1f %sB"
				: "%.0f %sB";

		return String.format(Locale.getDefault(), pattern, fileSize, "KMGTPE".charAt(exp - 1));
	}

	/**
	 * Returns the formatted time string in format HH:mm
	 *
	 * @param time String in format yyyy-MM-ddTHH:mm:ss
	 */
	public static String formatTime(String time) {
		long unixTime = getTime(time); // Get ms

		return formatTime(unixTime);
	}

	/**
	 * Returns a unix time (ms) from string in format yyyy-MM-ddTHH:mm:ss
	 *
	 * @param time String in format yyyy-MM-ddTHH:mm:ss
	 */
	public static long getTime(String time) {
		// Parses in the device's default time zone.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		try {
			// A failed parse returns null, so getTime() throws NullPointerException. Null input
			// also throws NullPointerException. Both cases yield 0.
			return dateFormatter.parse(time, new ParsePosition(0)).getTime();
		} catch (IllegalArgumentException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Returns the hex string as int array
	 */
	public static int[] hexStringToByteArray(String s) {
		// Odd length gets a leading zero: "abc" becomes "0abc", giving {0x0a, 0xbc}. An empty
		// string gives an empty array.
		if ((s.length() % 2) != 0) {
			s = "0" + s; // zero padding
		}
		int len = s.length();
		int[] data = new int[len / 2];
		for (int i = 0; i < len; i += 2) {
			// + binds tighter than &, so the whole sum is masked to 0..255.
			data[i / 2] = (Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16) & 0xff;
		}
		return data;
	}

	/**
	 * Returns a string of all objects in the array joined by the delimiter
	 *
	 * @param list
	 *            Iterable array containing objects to be joined
	 * @param delim
	 *            separator between the different objects
	 */
	public static String join(Iterable<?> list, String delim) {
		if (list != null) {
			Iterator<?> il = list.iterator();
			if (il.hasNext()) {
				// Each element is trimmed, and null elements become "null". A null or empty list
				// gives "".
				StringBuilder sb = new StringBuilder(String.valueOf(il.next()).trim());
				while (il.hasNext())
					sb.append(delim).append(String.valueOf(il.next()).trim());
				return sb.toString();
			}
		}
		return "";
	}

	/**
	 * Removes the gettext characters from a string
	 * <p/>
	 * _("Hello World") -> Hello World
	 */
	public static String removeGettext(String input) {
		String output = "";
		int startIndex = input.indexOf(GETTEXT_START);
		int endIndex = input.lastIndexOf(GETTEXT_END);

		// Input needs _(" at the start, ") at the end and at least one character between. _("")
		// and any other input give "". Input must not be null.
		if (input.length() > GETTEXT_START.length() + GETTEXT_END.length() && startIndex == 0
				&& endIndex == input.length() - GETTEXT_END.length()) {
			output = input.substring(startIndex + GETTEXT_START.length(), input.length() - GETTEXT_END.length());
		}
		return output;
	}

	public static String stripDiacriticsAndToLowerCase(String s) {
		// NFD splits "é" into "e" plus a combining accent, which the regex then removes.
		// Lowercasing uses the default locale.
		String noDiacritic = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}",
				"");
		return noDiacritic.toLowerCase();
	}

    /**
     * Returns lowercase version of value.
     *
     * @param value  input value to convert
     * @param input2 unused
     * @return input value in lowercase
     */
    public static String toLower(String value, String input2) {
        if (value == null)
            return null;
        else {
            return value.toLowerCase();
        }
    }

    /**
     * Returns uppercase version of value.
     *
     * @param value  input value to convert
     * @param input2 unused
     * @return input value in uppercase
     */
    public static String toUpper(String value, String input2) {
        if (value == null)
            return null;
        else {
            return value.toUpperCase();
        }
    }

	/**
	 * Returns the duration as a string in format Mmin, Hh MMmin or Dd Hh
	 *
	 * @param durationMS in milliseconds (ms)
	 */
	public static String formatDuration(long durationMS) {

		SimpleDateFormat formatter;
		if (durationMS < DateUtils.HOUR_IN_MILLIS) {
			formatter = new SimpleDateFormat("m'min'");

		} else if (durationMS < DateUtils.DAY_IN_MILLIS) {
			formatter = new SimpleDateFormat("H'h' mm'min'");

		} else {
			// 90000000 ms gives "1d 1h". Minutes are dropped at a day or more.
			int days = (int) (durationMS / DateUtils.DAY_IN_MILLIS);
			int hours = (int) (durationMS % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS);
			return String.format(Locale.getDefault(), "%dd %dh", days, hours);
		}

		// The duration is formatted as a date that far after the epoch. GMT keeps the local offset
		// out of the hour field, so 5400000 ms gives "1h 30min".
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		String output = "";

		try {
			output = formatter.format(new Date(durationMS));
		} catch (IllegalArgumentException e) {

		}
		return output;
	}

	/**
	 * Returns the time of day for the unix time in format HH:mm
	 *
	 * @param timeMS in milliseconds (ms)
	 */
	public static String formatTime(long timeMS) {
		// Uses the default time zone, unlike formatDuration.
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("HH:mm");

		String output = "";
		try {
			output = formatter.format(new Date(timeMS));
		} catch (IllegalArgumentException e) {

		}
		return output;
	}
}
