/*
 * The dialog's positive-button handler that saves per-road-class speeds for one map. It makes
 * fourteen setRoadClassSpeed calls for the map at mapNames[item.id], covering classes 6 down to 0:
 * first from the In fields with flag true, then from the Out fields with flag false. After the
 * writes it notifies the dialog's listener with item.id.
 */
package app.route.settings;

import android.content.DialogInterface;

import com.evritro.interfaces.NativeInterface;

import common.util.PathBuilder;

public final class SpeedLimitConfirmListener implements DialogInterface.OnClickListener {
    public final RoadClassSpeedDialog settings;

    public SpeedLimitConfirmListener(RoadClassSpeedDialog roadClassSpeedDialog) {
        this.settings = roadClassSpeedDialog;
    }

    // An empty field stores a speed of 0 for its road class
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // item.id must be a valid index into mapNames. For example, an empty roadClass3In stores 0
        // for class 3, while a filled one stores the result of PathBuilder.toInt. Each call writes
        // at once, so if a conversion fails partway, the classes before it are already written.
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 6, PathBuilder.isEmpty(this.settings.roadClass6In) ? 0 : PathBuilder.toInt(this.settings.roadClass6In), true);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 5, PathBuilder.isEmpty(this.settings.roadClass5In) ? 0 : PathBuilder.toInt(this.settings.roadClass5In), true);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 4, PathBuilder.isEmpty(this.settings.roadClass4In) ? 0 : PathBuilder.toInt(this.settings.roadClass4In), true);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 3, PathBuilder.isEmpty(this.settings.roadClass3In) ? 0 : PathBuilder.toInt(this.settings.roadClass3In), true);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 2, PathBuilder.isEmpty(this.settings.roadClass2In) ? 0 : PathBuilder.toInt(this.settings.roadClass2In), true);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 1, PathBuilder.isEmpty(this.settings.roadClass1In) ? 0 : PathBuilder.toInt(this.settings.roadClass1In), true);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 0, PathBuilder.isEmpty(this.settings.roadClass0In) ? 0 : PathBuilder.toInt(this.settings.roadClass0In), true);
        // The same seven classes are written again, this time from the Out fields with the flag
        // false.
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 6, PathBuilder.isEmpty(this.settings.roadClass6Out) ? 0 : PathBuilder.toInt(this.settings.roadClass6Out), false);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 5, PathBuilder.isEmpty(this.settings.roadClass5Out) ? 0 : PathBuilder.toInt(this.settings.roadClass5Out), false);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 4, PathBuilder.isEmpty(this.settings.roadClass4Out) ? 0 : PathBuilder.toInt(this.settings.roadClass4Out), false);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 3, PathBuilder.isEmpty(this.settings.roadClass3Out) ? 0 : PathBuilder.toInt(this.settings.roadClass3Out), false);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 2, PathBuilder.isEmpty(this.settings.roadClass2Out) ? 0 : PathBuilder.toInt(this.settings.roadClass2Out), false);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 1, PathBuilder.isEmpty(this.settings.roadClass1Out) ? 0 : PathBuilder.toInt(this.settings.roadClass1Out), false);
        NativeInterface.setRoadClassSpeed(this.settings.mapNames[this.settings.item.id], 0, PathBuilder.isEmpty(this.settings.roadClass0Out) ? 0 : PathBuilder.toInt(this.settings.roadClass0Out), false);
        // The listener is optional and is told only after all fourteen writes have finished.
        RoadClassSpeedDialog.RoadClassSpeedListener roadClassSpeedListener = this.settings.listener;
        if (roadClassSpeedListener != null) {
            roadClassSpeedListener.onSpeedSaved(this.settings.item.id);
        }
    }
}
