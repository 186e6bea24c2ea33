/*
 * Follows a promotion from the notifier to the shop. The test listens for "promoTextNotification"
 * local broadcasts and runs PromoNotifierService before and after setConfigValueB turns
 * products.promoCarouselN1Enabled on, expecting a broadcast only after the second run. It then
 * opens a drawer entry of Map, launches the ProductsCarousel intent that Map started, and checks
 * the second page's product and price. Finally it presses buy and follows the shop intent into
 * InAppPurchase until that activity starts InAppPurchaseDetail for the same product.
 */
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
import com.evritro.activities.InAppPurchase;
import com.evritro.activities.InAppPurchaseDetail;
import com.evritro.activities.Map;
import com.evritro.activities.ProductsCarousel;
import com.evritro.common.model.ListItem;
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
		// Registered before either run, so the one list collects broadcasts from both runs.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				offers.add(intent);
			}
		}, new IntentFilter("promoTextNotification"));

		// Each run creates a new service instance; the second run is not a restart of this one.
		Robolectric.buildService(PromoNotifierService.class).create().startCommand(0, 1);
		assertTrue(offers.isEmpty());

		NativeInterface.setConfigValueB("products.promoCarouselN1Enabled", true, false);
		Robolectric.buildService(PromoNotifierService.class).create().startCommand(0, 2);
		assertEquals(1, offers.size());
		assertEquals(4, offers.get(0).getIntExtra("notificationType", 0));
		// promoIntent is a static field, so it holds whatever the last run of the service left
		// there.
		assertEquals(com.evritro.activities.ProductsCarousel.class.getName(), PromoNotifierService.promoIntent.getComponent().getClassName());

		// The drawer's promo entry opens the product carousel with its three pages, the products on promotion.
		Map map = Robolectric.buildActivity(Map.class, new Intent(RuntimeEnvironment.getApplication(), Map.class).putExtra("requestPermissions", false)).setup().get();
		map.onMenuItemSelected(83);
		// getNextStartedActivity also removes the intent from the shadow's queue, so the intent
		// can be taken only once.
		Intent promo = shadowOf(map).getNextStartedActivity();
		ProductsCarousel carousel = Robolectric.buildActivity(ProductsCarousel.class, promo).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, carousel.viewPager.getAdapter().getCount());
		assertFalse(carousel.isFinishing());
		// Selecting the tab and idling is expected to move the pager and to set the price view to
		// that page's product.
		carousel.tabLayout.getTabAt(1).select();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Premium navigation", carousel.carouselAdapter.fragments.get(1).getProduct().description.name);
		assertEquals("19.99 EUR", carousel.priceView.getText().toString());

		// Buy opens the product in the e-shop, which shows its detail.
		carousel.buyButton.performClick();
		Intent shop = shadowOf(carousel).getNextStartedActivity();
		assertEquals(1, shop.getIntExtra("productIdDetail", 0));
		InAppPurchase eshop = Robolectric.buildActivity(InAppPurchase.class, shop).setup().get();
		// peekNextStartedActivity leaves the intent queued, so each round can test for it and
		// getNextStartedActivity below still finds it. 300 rounds of 20 ms allow about 6 seconds.
		for (int i = 0; i < 300 && shadowOf(eshop).peekNextStartedActivity() == null; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// The list is read to its end, where the product waiting for its detail is found.
			eshop.productsFragment.recyclerView.scrollBy(0, 200);
			Thread.sleep(20);
		}
		Intent detail = shadowOf(eshop).getNextStartedActivity();
		assertEquals(InAppPurchaseDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("Premium navigation", ((ListItem) detail.getParcelableExtra("product")).description.name);
	}
}
