/*
 * Runnable that opens the journey record edit dialog for one record on the Map activity that owns
 * the given receiver.
 */
package app.actions;

import com.evritro.activities.Map;
import com.evritro.common.journeystats.JourneyRecordListItem;

import app.journey.ui.JourneyRecordEditDialog;

public final class RecordEditDialogTask2 implements Runnable {

    public final Map.JourneyRecordReceiver receiver;
    public final JourneyRecordListItem record;

    public RecordEditDialogTask2(Map.JourneyRecordReceiver receiver, JourneyRecordListItem record) {
        this.receiver = receiver;
        this.record = record;
    }

    public final void run() {
        Map.JourneyRecordReceiver receiver = this.receiver;
        JourneyRecordListItem record = this.record;
        // A new dialog is built on every run, so running the task twice shows two dialogs under
        // the same tag.
        JourneyRecordEditDialog recordEditDialog = JourneyRecordEditDialog.newInstance(record);
        // Shown on the receiver's enclosing Map activity
        recordEditDialog.show(receiver.owner.getSupportFragmentManager(), "FragmentJourneyRecordEditDialog");
    }

}
