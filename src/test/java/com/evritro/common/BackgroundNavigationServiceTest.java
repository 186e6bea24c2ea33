/*
 * Starts the map activity without permission requests, sets a route through NativeInterface and
 * starts navigation. It then creates BackgroundNavigationService and calls onStartCommand
 * directly. It polls the service's last foreground notification and stops navigation before
 * asserting, so a failing assert does not leave navigation running. Finally it checks that the
 * notification title contains "Jihlava".
 */
package com.evritro.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.evritro.TestApp;
import com.evritro.activities.Map;
import com.evritro.interfaces.NativeInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundNavigationServiceTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void guidanceNotificationNamesTheNextManoeuvreWhileNavigating() throws Exception {
		Robolectric.buildActivity(Map.class, new Intent(RuntimeEnvironment.getApplication(), Map.class).putExtra("requestPermissions", false)).setup();
		NativeInterface.setRoute(new int[] { 1, 3, 2 }, 3, 11, true);
		NativeInterface.navigate();
		BackgroundNavigationService service = Robolectric.buildService(BackgroundNavigationService.class).create().get();
		service.onStartCommand(new Intent(), 0, 1);
		Notification guidance = null;
		// 100 rounds of 50 ms, about 5 seconds. The loop ends as soon as a notification appears;
		// otherwise guidance stays null and assertNotNull fails.
		for (int i = 0; i < 100 && guidance == null; i++) {
			Thread.sleep(50);
			guidance = shadowOf(service).getLastForegroundNotification();
		}
		NativeInterface.stopNavigation();
		assertNotNull(guidance);
		assertTrue(shadowOf(guidance).getContentTitle().toString().contains("Jihlava"));
	}
}
