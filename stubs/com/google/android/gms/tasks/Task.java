/*
 * Stand-in for Google Play services' Task (Play services are a device service that cannot be had
 * here): a finished task with its result or its failure.
 */
package com.google.android.gms.tasks;

public class Task<T> {
	final T result;
	final Exception exception;

	Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> forResult(T result) {
		return new Task<>(result, null);
	}

	public static <T> Task<T> forException(Exception exception) {
		return new Task<>(null, exception);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public T getResult() {
		if (exception != null)
			throw new IllegalStateException(exception);
		return result;
	}

	public <X extends Throwable> T getResult(Class<X> type) throws X {
		if (type.isInstance(exception))
			throw type.cast(exception);
		return getResult();
	}

	public Exception getException() {
		return exception;
	}

	/** The task is finished, so the listener hears of it at once. */
	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}
}
