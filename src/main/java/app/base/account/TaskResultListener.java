package app.base.account;

import app.installer.DataCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Hands the result of a Play services task that succeeded to a DataCallback; completion comes either way. */
public class TaskResultListener<T> implements OnCompleteListener<T> {

	public final DataCallback<T> handler;

	public TaskResultListener(DataCallback<T> handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete(Task<T> task) {
		if (task.isSuccessful())
			handler.onResult(task.getResult());
		handler.onComplete();
	}
}
