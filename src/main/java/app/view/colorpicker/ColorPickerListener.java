package app.view.colorpicker;

/** Hears which colour of a palette was tapped. */
public interface ColorPickerListener {
    void onColorSelected(int color);
}
