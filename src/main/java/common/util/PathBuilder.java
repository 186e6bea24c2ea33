package common.util;

import android.widget.EditText;

/** Reads the text fields of the forms. */
public final class PathBuilder {

	/** True when the field holds only white space. */
	public static boolean isEmpty(EditText field) {
		return field.getText().toString().trim().isEmpty();
	}

	/** The field's number; 0 when it holds none. */
	public static int toInt(EditText field) {
		try {
			return Integer.parseInt(field.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
