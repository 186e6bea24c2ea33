/*
 * Static text helpers: join values, format clock times and durations from "yyyy-MM-dd'T'HH:mm:ss"
 * strings, size bytes in powers of 1024, decode hex, change case and strip diacritics, and unwrap
 * gettext markers. The string overloads parse through getTime and then hand off to the long
 * overloads. Distance formatting is passed to the native layer.
 */
package com.evritro.common;

import com.evritro.interfaces.NativeInterface;

import java.text.Normalizer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Together with GETTEXT_END these form the five-character wrapper _("...") that removeGettext
     * strips.
     */
    public static final String GETTEXT_START = "_(\"";
    public static final String GETTEXT_END = "\")";

    /**
     * Each element goes through String.valueOf and trim; a null or empty list gives "". Example:
     * [" a", "b "] with "," gives "a,b".
     */
    public static String join(Iterable<?> elementList, String separator) {
        StringBuilder result = new StringBuilder();

        if (elementList != null) {
            Iterator<?> i = elementList.iterator();

            if (i.hasNext()) {
                result.append(String.valueOf(i.next()).trim());
            } else {
                return "";//empty
            }
            while (i.hasNext()) {

                result.append(separator);
                result.append(String.valueOf(i.next()).trim());

            }
        }

        return result.toString();
    }

    /**
     * Formats as "HH:mm" in the default time zone; returns "" if formatting throws
     * IllegalArgumentException.
     */
    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String strFormated = "";
        try {
            strFormated = sdf.format(new Date(time));
        } catch (IllegalArgumentException e) {
        }
        return strFormated;
    }

    public static String formatTime(String startTime) {
        long start = getTime(startTime);
        return formatTime(start);
    }

    public static String formatDuration(String startTime, String endTime) {
        long start = getTime(startTime);
        long end = getTime(endTime);
        long duration = end - start;
        return formatDuration(duration);
    }

    /**
     * Picks a pattern by range. 2,700,000 ms gives "45min"; 5,400,000 ms gives "1h 30min";
     * 183,600,000 ms (one day or more) is computed directly as 2 days plus 3 hours, giving "2d
     * 3h".
     */
    public static String formatDuration(long time) {
        SimpleDateFormat sdf;
        if (time < (60 * 60 * 1000)) {
            sdf = new SimpleDateFormat("m'min'");
        } else if (time < (24 * 60 * 60 * 1000)) {
            sdf = new SimpleDateFormat("H'h' mm'min'");
        } else {
            int days = (int) (time / (1000 * 60 * 60 * 24));
            int hours = (int) ((time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
            return String.format(Locale.getDefault(), "%dd %dh", days, hours);
        }


        // The duration is formatted as a date at zone offset zero, so the hour and minute fields
        // equal the elapsed time with no local shift.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        String strFormated = "";
        try {
            strFormated = sdf.format(new Date(time));
        } catch (IllegalArgumentException e) {
        }

        return strFormated;
    }

    /**
     * The argument is a date-time text, parsed in the default zone; text after the seconds is
     * ignored. A failed parse makes parse return null, and the resulting NullPointerException,
     * like a null input, yields 0.
     */
    public static long getTime(String timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            return sdf.parse(timeInMillis, new ParsePosition(0)).getTime();
        } catch (IllegalArgumentException e) {
            return 0;
        } catch (NullPointerException npe) {
            return 0;
        }
    }

    public static String formatDistance(int cm) {
        return NativeInterface.formatDistance(cm);
    }

    /**
     * Example: 1536 gives exp 1, 1536 / 1024 = 1.5, and "KMGTPE".charAt(0) = 'K', so "1.50 KB";
     * -2048 gives "-2.00 KB". The decimal separator follows the default locale.
     */
    public static String formatFileSize(long size) {
        if (Math.abs(size) < 1024) {
            return size + " B";
        }
        // exponent of the largest power of 1024 not above the size
        int exp = (int) (Math.log(Math.abs(size)) / Math.log(1024));
        return String.format("%.2f %sB", size / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Odd-length input gets a leading "0"; "abc" becomes "0abc", which yields [10, 188]. Each
     * value is masked to 0..255.
     */
    public static int[] hexStringToByteArray(String buffer) {
        int len = buffer.length();
        String hexString = buffer;
        if (len % 2 != 0) {
            hexString = "0" + buffer;
            len += 1;
        }
        int data[] = new int[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16)) & 0xFF;
        }

        return data;
    }

    public static String stripDiacriticsAndToLowerCase(String input) {
        // NFD splits accented letters into a base letter plus combining marks; the regex removes
        // the marks, so "É" becomes "e".
        String strippedAccent = Normalizer.normalize(input, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}");
        String decomposed = pattern.matcher(strippedAccent).replaceAll("").toLowerCase();

        return decomposed;
    }

    public static String toLower(String input, String locale) {
        if (input == null)
            return null;
        return input.toLowerCase(toLocale(locale));
    }

    public static String toUpper(String input, String locale) {
        if (input == null)
            return null;
        return input.toUpperCase(toLocale(locale));
    }

    /**
     * Null or empty means the default locale; "_" becomes "-" so that "pt_BR" is read as the tag
     * "pt-BR".
     */
    private static Locale toLocale(String locale) {
        if (locale == null || locale.isEmpty())
            return Locale.getDefault();
        return Locale.forLanguageTag(locale.replace('_', '-'));
    }

    public static String removeGettext(String text) {
        int startIdx = text.indexOf(GETTEXT_START);
        int endIdx = text.lastIndexOf(GETTEXT_END);

        String strippedString = "";
        // The text must start with the wrapper and end with it, so "x_(\"Hi\")" gives "" while
        // "_(\"Hi\")" gives "Hi". The length check rejects the bare five-character wrapper.
        if (text.length() > 5 && startIdx == 0 && endIdx == text.length() - GETTEXT_END.length()) {
            strippedString = text.substring(startIdx + GETTEXT_START.length(), text.length() - GETTEXT_END.length());
        }

        return strippedString;
    }

}
