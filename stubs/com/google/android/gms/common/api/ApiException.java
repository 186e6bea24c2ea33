/* Stand-in for Google Play services' ApiException (see com.google.android.gms.tasks.Task). */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
	final int statusCode;

	public ApiException(int statusCode) {
		super(String.valueOf(statusCode));
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
