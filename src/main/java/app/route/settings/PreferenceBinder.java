package app.route.settings;

import app.view.colorpicker.ColorPickerListener;

/**
 * Records the colour tapped in the color picker fragment it serves.
 */
public final class PreferenceBinder implements ColorPickerListener {
    public final ColorPickerDialogFragment host;

    public PreferenceBinder(ColorPickerDialogFragment host) { this.host = host; }

    /** The tapped colour becomes the dialog's choice and is shown selected. */
    @Override
    public void onColorSelected(int color) {
        host.selectedColor = color;
        host.palette.setColors(host.colors, color);
    }
}
