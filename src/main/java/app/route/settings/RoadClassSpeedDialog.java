/*
 * Edits per-road-class speeds for one country entry. onCreateDialog reads the ListItem and
 * map-name array from the arguments and shows the item's flag and name. It then fills fourteen
 * fields, an In and an Out speed for each road class 0 to 6, from native code keyed by
 * mapNames[item.id]. The fields, item and mapNames are public because SpeedLimitConfirmListener on
 * Save and ResetRoadClassSpeedClickListener on the reset button are both built with this instance.
 * The fragment is retained across configuration changes.
 */
package app.route.settings;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import app.base.BaseDialogFragment;

public class RoadClassSpeedDialog extends BaseDialogFragment {
	/**
	 * Indexed by item.id to get the map name that every native speed call uses.
	 */
	public String[] mapNames;
	public EditText roadClass6In;
	public EditText roadClass5In;
	public EditText roadClass4In;
	public EditText roadClass3In;
	public EditText roadClass2In;
	public EditText roadClass1In;
	public EditText roadClass0In;
	public EditText roadClass6Out;
	public EditText roadClass5Out;
	public EditText roadClass4Out;
	public EditText roadClass3Out;
	public EditText roadClass2Out;
	public EditText roadClass1Out;
	public EditText roadClass0Out;
	public ListItem item;
	/**
	 * Null unless the hosting activity implements RoadClassSpeedListener.
	 */
	public RoadClassSpeedListener listener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing these window flags lets the EditText fields take focus and bring up the soft
		// keyboard; it runs in onStart, when the dialog already exists.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Context has to support the interface
		try {
			// An activity without the interface is not treated as an error; the dialog still
			// opens, with listener left null.
			listener = (RoadClassSpeedListener) getActivity();
		} catch (ClassCastException e) {
			listener = null;
		}
		// The arguments must carry "target" and "mapNames". item and mapNames are used below without checks.
		if (getArguments() != null) {
			item = getArguments().getParcelable("target");
			mapNames = getArguments().getStringArray("mapNames");
		}
		Context context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.settings_max_speed_country_dialog, null);
		ImageView flag = view.findViewById(R.id.flag);
		flag.setImageResource(item.getIconResourceId());
		TextView countryName = view.findViewById(R.id.country_name);
		countryName.setText(item.description.name);
		Button restoreDefaults = view.findViewById(R.id.reset_default);
		// The reset handler works on this instance's fields and mapNames, which are all assigned
		// by the end of this method.
		restoreDefaults.setOnClickListener(new ResetRoadClassSpeedClickListener(this));
		roadClass6In = view.findViewById(R.id.road_class_6_in);
		roadClass5In = view.findViewById(R.id.road_class_5_in);
		roadClass4In = view.findViewById(R.id.road_class_4_in);
		roadClass3In = view.findViewById(R.id.road_class_3_in);
		roadClass2In = view.findViewById(R.id.road_class_2_in);
		roadClass1In = view.findViewById(R.id.road_class_1_in);
		roadClass0In = view.findViewById(R.id.road_class_0_in);
		roadClass6Out = view.findViewById(R.id.road_class_6_out);
		roadClass5Out = view.findViewById(R.id.road_class_5_out);
		roadClass4Out = view.findViewById(R.id.road_class_4_out);
		roadClass3Out = view.findViewById(R.id.road_class_3_out);
		roadClass2Out = view.findViewById(R.id.road_class_2_out);
		roadClass1Out = view.findViewById(R.id.road_class_1_out);
		roadClass0Out = view.findViewById(R.id.road_class_0_out);
		// Reads with true fill the In fields and reads with false fill the Out fields; each read
		// needs item.id to be a valid index into mapNames.
		int roadClass6SpeedIn = NativeInterface.getRoadClassSpeed(mapNames[item.id], 6, true);
		int roadClass5SpeedIn = NativeInterface.getRoadClassSpeed(mapNames[item.id], 5, true);
		int roadClass4SpeedIn = NativeInterface.getRoadClassSpeed(mapNames[item.id], 4, true);
		int roadClass3SpeedIn = NativeInterface.getRoadClassSpeed(mapNames[item.id], 3, true);
		int roadClass2SpeedIn = NativeInterface.getRoadClassSpeed(mapNames[item.id], 2, true);
		int roadClass1SpeedIn = NativeInterface.getRoadClassSpeed(mapNames[item.id], 1, true);
		int roadClass0SpeedIn = NativeInterface.getRoadClassSpeed(mapNames[item.id], 0, true);
		int roadClass6SpeedOut = NativeInterface.getRoadClassSpeed(mapNames[item.id], 6, false);
		int roadClass5SpeedOut = NativeInterface.getRoadClassSpeed(mapNames[item.id], 5, false);
		int roadClass4SpeedOut = NativeInterface.getRoadClassSpeed(mapNames[item.id], 4, false);
		int roadClass3SpeedOut = NativeInterface.getRoadClassSpeed(mapNames[item.id], 3, false);
		int roadClass2SpeedOut = NativeInterface.getRoadClassSpeed(mapNames[item.id], 2, false);
		int roadClass1SpeedOut = NativeInterface.getRoadClassSpeed(mapNames[item.id], 1, false);
		int roadClass0SpeedOut = NativeInterface.getRoadClassSpeed(mapNames[item.id], 0, false);
		// Only positive speeds are shown: 90 becomes "90", while 0 or a negative value leaves the
		// field empty.
		roadClass6In.setText(roadClass6SpeedIn > 0 ? String.valueOf(roadClass6SpeedIn) : "");
		roadClass5In.setText(roadClass5SpeedIn > 0 ? String.valueOf(roadClass5SpeedIn) : "");
		roadClass4In.setText(roadClass4SpeedIn > 0 ? String.valueOf(roadClass4SpeedIn) : "");
		roadClass3In.setText(roadClass3SpeedIn > 0 ? String.valueOf(roadClass3SpeedIn) : "");
		roadClass2In.setText(roadClass2SpeedIn > 0 ? String.valueOf(roadClass2SpeedIn) : "");
		roadClass1In.setText(roadClass1SpeedIn > 0 ? String.valueOf(roadClass1SpeedIn) : "");
		roadClass0In.setText(roadClass0SpeedIn > 0 ? String.valueOf(roadClass0SpeedIn) : "");
		roadClass6Out.setText(roadClass6SpeedOut > 0 ? String.valueOf(roadClass6SpeedOut) : "");
		roadClass5Out.setText(roadClass5SpeedOut > 0 ? String.valueOf(roadClass5SpeedOut) : "");
		roadClass4Out.setText(roadClass4SpeedOut > 0 ? String.valueOf(roadClass4SpeedOut) : "");
		roadClass3Out.setText(roadClass3SpeedOut > 0 ? String.valueOf(roadClass3SpeedOut) : "");
		roadClass2Out.setText(roadClass2SpeedOut > 0 ? String.valueOf(roadClass2SpeedOut) : "");
		roadClass1Out.setText(roadClass1SpeedOut > 0 ? String.valueOf(roadClass1SpeedOut) : "");
		roadClass0Out.setText(roadClass0SpeedOut > 0 ? String.valueOf(roadClass0SpeedOut) : "");
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
		builder.setView(view);
		builder.setTitle(getResources().getString(R.string.Custom_speed_for_road_classes));
		// Save is handled by SpeedLimitConfirmListener, which is constructed with this instance.
		builder.setPositiveButton(R.string.Save, new SpeedLimitConfirmListener(this));
		// With a null listener, Cancel only dismisses the dialog; zeros already written by the
		// reset button remain.
		builder.setNegativeButton(R.string.Cancel, null);
		return builder.create();
	}

	/**
	 * A callback the host activity may implement, taking a list position; onCreateDialog keeps the
	 * activity in listener only when it does.
	 */
	public interface RoadClassSpeedListener {
		void onSpeedSaved(int listPosition);
	}
}
