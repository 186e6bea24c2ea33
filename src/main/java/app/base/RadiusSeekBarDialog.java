/*
 * Declares a DialogFragment subclass that adds no members of its own.
 */
package app.base;

import androidx.fragment.app.DialogFragment;

public class RadiusSeekBarDialog extends DialogFragment {
}
