package app.ui.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.base.BaseFragment;
import app.base.BaseSearchTask;
import app.installer.DataCallback;

/**
 * Runs loadData on a background thread and hands the result to a DataCallback, normally the host
 * from F().
 */
public abstract class AsyncTaskFragment<T> extends BaseFragment {

	public DataCallback<T> listener;
	public BaseSearchTask<T> task; 
	public String query = "";
		
	@Override
	public void B0() {
		// Marks the lifecycle callback as handled
		T = true;
		if (task != null) {
			// With no listener, a running task reports nothing until q0 or setListener attaches
			// one.
			task.listener = null;
		}
		
	}

	@Override
	public void q0(Context context) {
		super.q0(context);
		try {
			listener = (DataCallback<T>) F();
		} catch (ClassCastException e) {
			listener = null;
		}
		if(task != null && !task.isFinished() && listener != null) {
			task.attachListener(listener);
		}
	}

	@Override
	public void t0(Bundle savedInstanceState) {
		super.t0(savedInstanceState);
		m1(true);
	}
	
	
	public void startLoading() {
		// The old task is detached before it is cancelled, so a late result from it is never
		// delivered.
		if(task != null) {
			task.listener = null;
			task.cancel(true);
		}

		task = new LoaderTask(listener);
		// query is copied when the task starts. Later changes need another startLoading.
		task.query = query;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	abstract public T loadData();

	
	public class LoaderTask extends BaseSearchTask<T> {

		public LoaderTask(DataCallback<T> listener) {
			super(listener);
		}
		

		@Override
		public T doInBackground(Void... query) {
			return loadData();
		}		
	}
	
	public void setListener(DataCallback<T> listener) {
		this.listener = listener;
		if(task != null && task.listener == null && !task.isFinished()) {
			task.attachListener(this.listener);
		}
	}


	@Override
	public void z0() {
		// Only a RUNNING task is cancelled.
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		T = true;
	}


}
