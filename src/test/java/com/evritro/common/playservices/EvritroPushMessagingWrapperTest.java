/*
 * Builds EvritroPushMessagingWrapper as a Robolectric service and hands it a RemoteMessage whose
 * data names DownloadableContent as "nextActivity" and whose notification carries a title and a
 * text. It then takes the first notification posted to the NotificationManager and checks its
 * channel id, title and text.
 */
package com.evritro.common.playservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evritro.TestApp;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvritroPushMessagingWrapperTest {

	@Test
	public void pushWithANotificationIsShownInTheChannelOfItsScreen() throws Exception {
		TestApp.installed();
		EvritroPushMessagingWrapper service = Robolectric.buildService(EvritroPushMessagingWrapper.class).create().get();
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("nextActivity", "com.evritro.activities.DownloadableContent"),
				new RemoteMessage.Notification("New maps", "Maps of Slovakia are ready")));

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) throws IndexOutOfBoundsException when the service posted nothing, so that case
		// fails before the channel is checked.
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL", shown.getChannelId());
		assertEquals("New maps", shadowOf(shown).getContentTitle());
		assertEquals("Maps of Slovakia are ready", shadowOf(shown).getContentText());
	}
}
