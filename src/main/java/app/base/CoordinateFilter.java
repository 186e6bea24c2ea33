/*
 * Input filter that rejects any edit whose resulting text would not parse as a number within the
 * inclusive range from min to max.
 */
package app.base;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets through only input that keeps the field a number between the two bounds. */
public class CoordinateFilter implements InputFilter {
    private final double min;
    private final double max;

    public CoordinateFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text the field would hold after the edit: the kept head, the inserted text
        // and the kept tail.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            // Returning null keeps the edit and an empty string drops it. Example: with bounds -90
            // and 90, typing 9 and then 1 gives 91, so the 1 is dropped.
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
