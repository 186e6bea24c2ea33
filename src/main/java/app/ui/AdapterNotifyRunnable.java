/*
 * Posted as a Runnable, it asks the fragment's current RecyclerView adapter to redraw one row; if
 * the fragment has no adapter when it runs, nothing happens.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterNotifyRunnable implements Runnable {
	public final CameraGridFragment adapter;
    public final int position;

    public AdapterNotifyRunnable(CameraGridFragment adapter, int position) {
		this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
		RecyclerView.Adapter recyclerAdapter = adapter.adapter;
		if (recyclerAdapter == null)
			return;
		recyclerAdapter.notifyItemChanged(position);
    }
}
