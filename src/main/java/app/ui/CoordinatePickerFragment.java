/*
 * Lets the user edit one latitude or longitude value in one of three forms, chosen by the format
 * argument: decimal degrees, degrees plus minutes, or degrees, minutes and seconds. newInstance
 * packs the arguments and onCreate unpacks them. onCreateView inflates the layout for the format,
 * and onViewCreated binds and ranges the widgets and builds the direction list. onResume then
 * calls updateViews to push coordsValue into the widgets, and readCoordinate goes the other way,
 * parsing the widgets back into a signed double. The view must be created before updateViews runs,
 * since updateViews uses the direction list and orientation picker set up there.
 */
package app.ui;

import android.location.Location;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.base.BaseFragment;
import app.base.CoordinateFilter;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public class CoordinatePickerFragment extends BaseFragment {
    public EditText valueEdit;
    public TextView titleView = null;
    public NumberPicker degreesPicker = null;
    public NumberPicker orientationPicker = null;
    public NumberPicker minutesPicker = null;
    public NumberPicker secondsPicker = null;
    public String[] directions = null;
    /**
     * Signed decimal degrees. The sign is split off for display and rebuilt from the orientation
     * picker.
     */
    public double coordsValue = 0.0d;
    /**
     * Passed to Location.convert as its output format: 0 for degrees, 1 for minutes, 2 for
     * seconds. It also picks the layout and decides which widgets exist.
     */
    public int format = 2;
    /**
     * 0 means latitude, with N/S directions; any other value means longitude, with W/E.
     */
    public int coordinateType = 0;
    public String title = null;

    /**
     * onCreate reads these back under the same keys. The coordinate type travels as
     * "geographicCoordinate".
     */
    public static CoordinatePickerFragment newInstance(int format, int coordinateType, String title, double coordsValue) {
        CoordinatePickerFragment fragment = new CoordinatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("format", format);
        args.putInt("geographicCoordinate", coordinateType);
        args.putString("title", title);
        args.putDouble("coordsValue", coordsValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps coordsValue and the other fields across configuration
        // changes, so onResume can refill the recreated views from them.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            this.format = args.getInt("format", 2);
            this.coordinateType = getArguments().getInt("geographicCoordinate");
            this.coordsValue = getArguments().getDouble("coordsValue");
            this.title = getArguments().getString("title");
            return;
        }
        // Without arguments the picker falls back to the seconds format, the same default getInt
        // uses above.
        this.format = 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Captures what the user has entered, so the retained fragment shows it again when
        // updateViews runs in the next onResume.
        this.coordsValue = readCoordinate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String customDirections = NativeInterface.getSupportedWgsDirections();
        // The directions offered depend on what the native side reports as supported. For a
        // latitude, a string containing only "S" gives {"S"}, one containing neither gives {"N"},
        // and one with both gives {"N", "S"}. Longitude follows the same steps with W and E.
        if (this.coordinateType == 0) {
            String[] strArr = {"N"};
            this.directions = strArr;
            if (customDirections.contains("S")) {
                strArr = new String[]{"S"};
            }
            this.directions = strArr;
            if (customDirections.contains("N") && customDirections.contains("S")) {
                this.directions = new String[]{"N", "S"};
            }
        } else {
            String[] strArr2 = {"W"};
            this.directions = strArr2;
            if (customDirections.contains("E")) {
                strArr2 = new String[]{"E"};
            }
            this.directions = strArr2;
            if (customDirections.contains("W") && customDirections.contains("E")) {
                this.directions = new String[]{"W", "E"};
            }
        }
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.titleView.setText(this.title);
        this.orientationPicker = (NumberPicker) view.findViewById(R.id.orientation_switch_picker);
        // The picker's state is not saved through the parent's hierarchy dispatch; updateViews
        // sets its value from coordsValue on resume.
        this.orientationPicker.setSaveFromParentEnabled(false);
        this.orientationPicker.setSaveEnabled(true);
        // Keeps the keyboard from opening on the pickers
        this.orientationPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int i10 = this.format;
        // The degrees format needs only the text field, which accepts decimal degrees from 0 to
        // 180. The pickers below stay null, which readCoordinate and updateViews check for.
        if (i10 == 0) {
            this.valueEdit = (EditText) view.findViewById(R.id.restEditText);
            this.valueEdit.setFilters(new InputFilter[]{new CoordinateFilter(0.0d, 180.0d)});
            return;
        }
        this.degreesPicker = (NumberPicker) view.findViewById(R.id.degreesPicker);
        this.degreesPicker.setSaveFromParentEnabled(false);
        this.degreesPicker.setSaveEnabled(true);
        this.degreesPicker.setMinValue(0);
        this.degreesPicker.setMaxValue(179);
        this.degreesPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The minutes format adds a text field for decimal minutes, limited to 0 through 60, after
        // the whole-degree picker.
        if (i10 == 1) {
            this.valueEdit = (EditText) view.findViewById(R.id.restEditText);
            this.valueEdit.setFilters(new InputFilter[]{new CoordinateFilter(0.0d, 60.0d)});
            return;
        }
        // The seconds format uses three pickers: whole degrees 0 to 179, and minutes and seconds 0
        // to 59 each.
        this.minutesPicker = (NumberPicker) view.findViewById(R.id.minutesPicker);
        this.minutesPicker.setSaveFromParentEnabled(false);
        this.minutesPicker.setSaveEnabled(true);
        this.minutesPicker.setMinValue(0);
        this.minutesPicker.setMaxValue(59);
        this.minutesPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.secondsPicker = (NumberPicker) view.findViewById(R.id.secondsPicker);
        this.secondsPicker.setSaveFromParentEnabled(false);
        this.secondsPicker.setSaveEnabled(true);
        this.secondsPicker.setMinValue(0);
        this.secondsPicker.setMaxValue(59);
        this.secondsPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Builds the text that Location.convert(String) parses: "D" for format 0, "D:M.m" for format 1
     * and "D:M:S" for format 2, using only widgets that exist. An empty or missing text, or one
     * the parser rejects, yields 0.0.
     */
    public double readCoordinate() {
        String val = null;
        int i10 = this.format;
        if (i10 != 0) {
            if (i10 != 1) {
                if (i10 == 2 && this.degreesPicker != null && this.minutesPicker != null && this.secondsPicker != null) {
                    val = String.valueOf(this.degreesPicker.getValue()) + ":" + String.valueOf(this.minutesPicker.getValue()) + ":" + String.valueOf(this.secondsPicker.getValue());
                }
            } else {
                NumberPicker numberPicker = this.degreesPicker;
                if (numberPicker != null && this.valueEdit != null) {
                    val = String.valueOf(numberPicker.getValue()) + ":" + ((Object) this.valueEdit.getText());
                }
            }
        } else {
            EditText editText = this.valueEdit;
            if (editText != null) {
                val = editText.getText().toString();
            }
        }
        double coords = 0.0d;
        if (val != null && !val.equals("")) {
            // South and west are negative
            int i11 = 1;
            NumberPicker numberPicker2 = this.orientationPicker;
            // The value is negated unless the chosen direction is N or E. With directions {"N",
            // "S"} and index 1 selected, 12:30:15 returns about -12.5042.
            if (numberPicker2 != null && !"N".equals(this.directions[numberPicker2.getValue()]) && !"E".equals(this.directions[this.orientationPicker.getValue()])) {
                i11 = -1;
            }
            // Location.convert throws IllegalArgumentException for text it cannot parse or that is
            // out of range, and the result then stays 0.0.
            try {
                coords = Location.convert(val) * i11;
            } catch (IllegalArgumentException unused) {
            }
        }
        return coords;
    }

    /**
     * Pushes coordsValue into the widgets. For example, -12.5042 in format 2 is formatted from its
     * absolute value as about "12:30:15.12". That sets degrees 12, minutes 30 and seconds 15 (the
     * fraction is truncated), and the sign is shown through the orientation picker.
     */
    public final void updateViews() {
        double value = this.coordsValue;
        int sign;
        if (value < 0.0d) {
            sign = -1;
        } else {
            sign = 1;
        }
        // Only the absolute value is shown. The sign lives in the orientation picker.
        double absValue = value * sign;
        String val = null;
        try {
            // If formatting fails, val stays null and no widget is changed.
            val = Location.convert(absValue, this.format);
            // Commas become dots, so the decimal part always uses a dot whatever separator the
            // formatter produced.
            val = val.replace(",", ".");
        } catch (IllegalArgumentException unused) {
        }
        if (val != null) {
            // With two directions the picker ranges over both; with one it is fixed at index 0.
            if (this.directions.length == 2) {
                this.orientationPicker.setMinValue(0);
                this.orientationPicker.setMaxValue(1);
            } else {
                this.orientationPicker.setMinValue(0);
                this.orientationPicker.setMaxValue(0);
            }
            this.orientationPicker.setDisplayedValues(this.directions);
            NumberPicker numberPicker = this.orientationPicker;
            if (numberPicker != null) {
                // Index 1 is chosen when the sign and the list order disagree. With {"N", "S"} a
                // negative value selects S, and with {"W", "E"} a positive value selects E. With a
                // single direction the index is always 0.
                numberPicker.setValue(this.directions.length == 2 && (sign < 0) == "N".equals(this.directions[0]) ? 1 : 0);
            }
            String[] parts = val.split(":");
            int i10 = this.format;
            if (i10 != 0) {
                if (i10 != 1) {
                    // Each part is parsed in its own try, so one bad part does not stop the others
                    // from being set.
                    if (i10 == 2) {
                        try {
                            NumberPicker degrees = this.degreesPicker;
                            if (degrees != null && parts.length >= 1) {
                                degrees.setValue(Integer.parseInt(parts[0]));
                            }
                        } catch (NumberFormatException unused) {
                        }
                        try {
                            NumberPicker minutes = this.minutesPicker;
                            if (minutes != null && parts.length >= 2) {
                                minutes.setValue(Integer.parseInt(parts[1]));
                            }
                        } catch (NumberFormatException unused) {
                        }
                        try {
                            NumberPicker seconds = this.secondsPicker;
                            if (seconds != null && parts.length >= 3) {
                                seconds.setValue((int) Double.parseDouble(parts[2]));
                            }
                        } catch (NumberFormatException unused) {
                        }
                    }
                } else {
                    // In format 1 a value like "12:30.252" sets the degree picker to 12 and the
                    // text field to "30.252".
                    try {
                        NumberPicker degrees = this.degreesPicker;
                        if (degrees != null && parts.length >= 1) {
                            degrees.setValue(Integer.parseInt(parts[0]));
                        }
                        EditText editText = this.valueEdit;
                        if (editText != null && parts.length >= 2) {
                            editText.setText(parts[1]);
                        }
                    } catch (NumberFormatException unused) {
                    }
                }
            } else {
                EditText editText = this.valueEdit;
                if (editText != null) {
                    editText.setText(val);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Format 0 inflates the degrees layout, 1 the minutes layout, and any other value the
        // seconds layout.
        int i10 = this.format;
        return inflater.inflate(i10 != 0 ? i10 != 1 ? R.layout.fragment_coordinate_picker_seconds : R.layout.fragment_coordinate_picker_minutes : R.layout.fragment_coordinate_picker_degrees, container, false);
    }
}
