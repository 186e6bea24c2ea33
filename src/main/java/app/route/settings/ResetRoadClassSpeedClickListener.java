/*
 * Restores defaults in RoadClassSpeedDialog for the map named by mapNames[item.id]. It empties all
 * fourteen speed fields and writes speed 0 for road classes 6 down to 0, once with the flag true
 * and once with it false. The writes go to native code immediately, so they stand even if the
 * dialog is then cancelled.
 */
package app.route.settings;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class ResetRoadClassSpeedClickListener implements View.OnClickListener {
    public final RoadClassSpeedDialog dialog;

    @Override
    public final void onClick(View view) {
        // Empty text is what the dialog shows for a stored speed of 0 or less, so the cleared
        // fields agree with the zeros written below.
        this.dialog.roadClass6In.setText("");
        this.dialog.roadClass5In.setText("");
        this.dialog.roadClass4In.setText("");
        this.dialog.roadClass3In.setText("");
        this.dialog.roadClass2In.setText("");
        this.dialog.roadClass1In.setText("");
        this.dialog.roadClass0In.setText("");
        this.dialog.roadClass6Out.setText("");
        this.dialog.roadClass5Out.setText("");
        this.dialog.roadClass4Out.setText("");
        this.dialog.roadClass3Out.setText("");
        this.dialog.roadClass2Out.setText("");
        this.dialog.roadClass1Out.setText("");
        this.dialog.roadClass0Out.setText("");
        // The flag takes the values RoadClassSpeedDialog passes to getRoadClassSpeed: true for the
        // In fields and false for the Out fields. item.id must be a valid index into mapNames.
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 6, 0, true);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 5, 0, true);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 4, 0, true);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 3, 0, true);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 2, 0, true);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 1, 0, true);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 0, 0, true);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 6, 0, false);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 5, 0, false);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 4, 0, false);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 3, 0, false);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 2, 0, false);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 1, 0, false);
        NativeInterface.setRoadClassSpeed(this.dialog.mapNames[this.dialog.item.id], 0, 0, false);
    }

    public ResetRoadClassSpeedClickListener(RoadClassSpeedDialog roadClassSpeedDialog) {
        this.dialog = roadClassSpeedDialog;
    }
}
