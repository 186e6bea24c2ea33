/*
 * Runnable that opens the journey record edit dialog for one record on the MenuRoute activity that
 * owns the given receiver.
 */
package app.actions;

import com.evritro.activities.MenuRoute;
import com.evritro.common.journeystats.JourneyRecordListItem;

import app.journey.ui.JourneyRecordEditDialog;

public final class RecordEditDialogTask implements Runnable {

    public final MenuRoute.JourneyRecordReceiver receiver;
    public final JourneyRecordListItem record;

    public RecordEditDialogTask(MenuRoute.JourneyRecordReceiver receiver, JourneyRecordListItem record) {
        this.receiver = receiver;
        this.record = record;
    }

    public final void run() {
        MenuRoute.JourneyRecordReceiver receiver = this.receiver;
        JourneyRecordListItem record = this.record;
        // A new dialog is built on every run, so running the task twice shows two dialogs under
        // the same tag.
        JourneyRecordEditDialog recordEditDialog = JourneyRecordEditDialog.newInstance(record);
        // Shown on the receiver's enclosing MenuRoute activity
        recordEditDialog.show(receiver.owner.getSupportFragmentManager(), "FragmentJourneyRecordEditDialog");
    }

}
