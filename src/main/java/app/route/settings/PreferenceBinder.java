package app.route.settings;

import app.view.colorpicker.ColorPickerListener;

/**
 * Only keeps a reference to the color picker fragment it serves.
 */
public final class PreferenceBinder implements ColorPickerListener {
    public final ColorPickerDialogFragment host;

    public PreferenceBinder(ColorPickerDialogFragment host) { this.host = host; }
}
