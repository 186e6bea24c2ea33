/*
 * A retained fragment owns one loader task at a time and routes its result to whichever
 * DataCallback is current. onAttach and setListener reconnect an unfinished task, and onDetach
 * disconnects it. startLoading replaces any previous task, and onDestroy cancels one that is still
 * running.
 */
package app.ui.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.base.BaseFragment;
import app.base.BaseSearchTask;
import app.installer.DataCallback;

/**
 * Runs loadData on a background thread and hands the result to a DataCallback, normally the host
 * from getActivity().
 */
public abstract class AsyncTaskFragment<T> extends BaseFragment {

	public DataCallback<T> listener;
	public BaseSearchTask<T> task; 
	public String query = "";
		
	@Override
	public void onDetach() {
		super.onDetach();
		if (task != null) {
			// With no listener, a running task reports nothing until onAttach or setListener attaches
			// one.
			task.callback = null;
		}
		
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// An activity that is not a DataCallback leaves listener null instead of failing the
			// attach.
			listener = (DataCallback<T>) getActivity();
		} catch (ClassCastException e) {
			listener = null;
		}
		if(task != null && !task.isFinished() && listener != null) {
			task.setCallback(listener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the fragment keeps the task alive through activity recreation, so only the
		// callback is swapped.
		setRetainInstance(true);
	}
	
	
	public void startLoading() {
		if(task != null) {
			task.callback = null;
			task.cancel(true);
		}

		task = new LoaderTask(listener);
		// The query is copied when the task starts, so later changes affect only the next
		// startLoading.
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
		// Only an unfinished task without a callback is reattached, so a callback that is already
		// set is not replaced.
		if(task != null && task.callback == null && !task.isFinished()) {
			task.setCallback(this.listener);
		}
	}


	@Override
	public void onDestroy() {
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		super.onDestroy();
	}


}
