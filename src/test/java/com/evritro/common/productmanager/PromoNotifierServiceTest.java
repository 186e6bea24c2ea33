package com.evritro.common.productmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evritro.TestApp;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoNotifierServiceTest {

	@Test
	public void promotionIsOfferedOnlyWhileItsNoticeIsOn() throws Exception {
		TestApp.installed();
		List<Intent> offers = new ArrayList<>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				offers.add(intent);
			}
		}, new IntentFilter("promoTextNotification"));

		Robolectric.buildService(PromoNotifierService.class).create().startCommand(0, 1);
		assertTrue(offers.isEmpty());

		NativeInterface.setConfigValueB("products.promoCarouselN1Enabled", true, false);
		Robolectric.buildService(PromoNotifierService.class).create().startCommand(0, 2);
		assertEquals(1, offers.size());
		assertEquals(4, offers.get(0).getIntExtra("notificationType", 0));
		assertEquals(com.evritro.activities.ProductsCarousel.class.getName(), PromoNotifierService.promoIntent.getComponent().getClassName());

		// The offer opens the product carousel with its three pages.
		com.evritro.activities.ProductsCarousel carousel = Robolectric.buildActivity(com.evritro.activities.ProductsCarousel.class,
				PromoNotifierService.promoIntent).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, carousel.viewPager.getAdapter().getCount());
		assertFalse(carousel.isFinishing());
	}
}
