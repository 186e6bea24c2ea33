package app.ui;

import android.os.AsyncTask;
import android.view.View;

/**
 * A listener that starts a task (if no task is running).
 *
 * The listener maintains a reference to a {@link TargetOverviewFragment}.
 */
public final class StartTaskListener implements View.OnClickListener {
    /**
     * The target fragment.
     */
    public final TargetOverviewFragment owner;

    public StartTaskListener(TargetOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        {
            TargetOverviewFragment owner = this.owner;
            // A finished task is detached from its callback and dropped so a new one can start. A
            // pending or running task blocks a second start.
            if (owner.searchTask != null && owner.searchTask.getStatus() == AsyncTask.Status.FINISHED) {
                owner.searchTask.callback = null;
                owner.searchTask = null;
            }
            if (owner.searchTask == null) {
                owner.searchTask = owner.new PoiSearchTask(owner.searchCallback);
                // Runs on the thread pool, so the search does not queue behind other AsyncTasks on
                // the serial executor.
                owner.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
