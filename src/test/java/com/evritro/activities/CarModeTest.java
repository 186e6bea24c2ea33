package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evritro.TestApp;
import com.evritro.common.CongestionItem;
import com.evritro.interfaces.NativeInterface;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarModeTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void congestionBarShowsTheRoadworksDelayOnTheRoute() throws Exception {
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// Praha - Jihlava - Brno, with roadworks at Jihlava
		NativeInterface.setRoute(new int[] { 1, 3, 2 }, 3, 11, true);
		NativeInterface.navigate();
		map.onProductOpened(app.base.InterfaceType.CAR_INTERFACE);
		List<CongestionItem> items = null;
		for (int i = 0; i < 200 && (items == null || items.isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			items = map.viewModel.congestionItems.getValue();
			Thread.sleep(20);
		}
		assertTrue(map.congestionBarFragment.isVisible());
		int delay = 0;
		for (CongestionItem item : items)
			delay += item.delay;
		assertEquals(6000, delay);
	}
}
