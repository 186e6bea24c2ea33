/*
 * Click handler that builds a user report task from the owning dialog's status listener, selected
 * type, position, bearing and typed message, then stores it on the dialog and executes it. Each
 * click replaces the stored task with a new one, and without a message field the message is an
 * empty string.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

public final class SearchStartListener implements View.OnClickListener {
    public final UserReportDialog owner;

    @Override
    public final void onClick(View v) {
        UserReportDialog target = this.owner;
        boolean report = true;
        EditText editText = target.messageEdit;
        if (editText == null)
            report = false;
        String s = "";
        if (report)
            s = editText.getText().toString();
        target.reportTask = target.new UserReportTask(target.statusListener, target.selectedType, target.position, target.bearing, s);
        target.reportTask.execute();
    }

    public SearchStartListener(UserReportDialog target) {
        this.owner = target;
    }
}
