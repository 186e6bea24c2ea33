/*
 * Stand-in for Firebase Cloud Messaging (Google's push servers cannot be had here): the device has
 * no push token, and topics are subscribed to nowhere.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
	private static final FirebaseMessaging instance = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return instance;
	}

	public Task<String> getToken() {
		return Task.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
	}

	public Task<Void> subscribeToTopic(String topic) {
		return Task.forResult(null);
	}
}
