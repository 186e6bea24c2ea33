package app.base;

import android.os.AsyncTask;

import app.installer.DataCallback;

/**
 * Background work whose result goes to a DataCallback on the main thread: onStart is called as
 * the work starts (the callbacks show their progress there), then onResult and onComplete. A
 * callback set while the task runs gets the result; a null one gets nothing.
 */
public abstract class BaseSearchTask<T> extends AsyncTask<Void, Void, T> {

	public DataCallback<T> callback;
	public String query = "";
	public volatile boolean finished = false;

	/** A task whose result nobody waits for. */
	public BaseSearchTask() {
	}

	public BaseSearchTask(DataCallback<T> callback) {
		this.callback = callback;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setCallback(DataCallback<T> callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null)
			callback.onStart(query);
	}

	@Override
	protected void onPostExecute(T result) {
		finished = true;
		if (callback != null) {
			callback.onResult(result);
			callback.onComplete();
		}
	}

	@Override
	protected void onCancelled() {
		finished = true;
	}
}
