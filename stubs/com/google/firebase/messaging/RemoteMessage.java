/*
 * Stand-in for Firebase Cloud Messaging's message (Google's push servers cannot be had here): its
 * data pairs and its optional notification part.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

	public static class Notification {
		private final String title;
		private final String body;

		public Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}

	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(Map<String, String> data, Notification notification) {
		this.data = data;
		this.notification = notification;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}
}
