/*
 * Tests of the in-app shop: its product list and prices, a product's detail screen, the sign-in
 * that buying and code entry ask for, and a trial activation from the map that the server refuses.
 * The shop's list loads on a background thread, so each shop test calls settle after building the
 * activity and before reading productsFragment.items2. No purchase or activation completes:
 * sign-in is answered as cancelled, and the trial ends in the server error text.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.ui.TrialActivationDialog;

import com.evritro.TestApp;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	/** Runs the main looper while the list loads on its background thread. */
	private static void settle() throws InterruptedException {
		// A fixed 50 passes, about 1 s of real time, with no early exit; a slower load would leave
		// the list only partly read.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static List<String> names(InAppPurchase shop) {
		List<String> names = new ArrayList<>();
		// items2 holds plain Objects; the cast assumes every entry is a ListItem.
		for (Object item : shop.productsFragment.items2)
			names.add(((ListItem) item).description.name);
		return names;
	}

	@Test
	public void theShopListsTheProductsAndAProductOpensItsDetail() throws Exception {
		InAppPurchase shop = Robolectric.buildActivity(InAppPurchase.class).setup().get();
		settle();

		List<String> names = names(shop);
		assertTrue(names.contains("Map of Europe"));
		assertTrue(names.contains("Premium navigation"));
		assertTrue(names.contains("Entering the product code"));
		// premium stays null if no item has that name, and the price check below would then throw
		// instead of failing cleanly.
		ProductVersionListItem premium = null;
		for (Object item : shop.productsFragment.items2)
			if (((ListItem) item).description.name.equals("Premium navigation"))
				premium = (ProductVersionListItem) item;
		// The currency follows the locale on the first start: en_US shops in dollars.
		assertEquals("$21.99", premium.formattedDiscountPrice);

		// A redeemed code refreshes the purchases: the list loads again for the e-shop.
		shop.productsFragment.listener = null;
		shop.onCodeRedeemed();
		settle();
		assertSame(shop, shop.productsFragment.listener);
		assertTrue(names(shop).contains("Premium navigation"));

		// The click starts the detail activity; Robolectric only records the intent, so the detail
		// is built from it by hand.
		shop.onItemClicked(premium);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(InAppPurchaseDetail.class.getName(), detail.getComponent().getClassName());
		InAppPurchaseDetail screen = Robolectric.buildActivity(InAppPurchaseDetail.class, detail).setup().get();
		assertEquals("Premium navigation", ((android.widget.TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("$21.99", ((android.widget.TextView) screen.findViewById(R.id.price)).getText().toString());
	}

	@Test
	public void buyingAsksForASignInThatEndsCancelledSoNothingIsBought() throws Exception {
		InAppPurchase shop = Robolectric.buildActivity(InAppPurchase.class).setup().get();
		settle();
		// The last item of the list is taken as the product; the cast assumes it is a
		// ProductVersionListItem.
		ProductVersionListItem product = (ProductVersionListItem) shop.productsFragment.items2.get(shop.productsFragment.items2.size() - 1);
		// The product is passed under the "product" extra and built directly, without going
		// through the shop's click.
		Intent detail = new Intent(shop, InAppPurchaseDetail.class).putExtra("product", product);
		InAppPurchaseDetail screen = Robolectric.buildActivity(InAppPurchaseDetail.class, detail).setup().get();

		screen.findViewById(R.id.buy).performClick();
		// Buying starts the sign-in activity for a result; it is answered below as cancelled.
		Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
		shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
		settle();

		// After the cancelled sign-in the detail stays open and no longer waits for a login.
		assertFalse(screen.isFinishing());
		assertFalse(screen.loginPending);
	}

	@Test
	public void aProductCodeNeedsARegularAccountSoItAsksForSignIn() throws Exception {
		InAppPurchase shop = Robolectric.buildActivity(InAppPurchase.class).setup().get();
		settle();

		// The entry with id -100 is clicked; the test expects that entry to need an account.
		for (Object item : shop.productsFragment.items2)
			if (((ListItem) item).id == -100)
				shop.onItemClicked(item);

		assertTrue(shop.pendingLogin);
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN",
				shadowOf(shop).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void trialActivationFromTheMapIsRefusedWithTheServersMessage() throws Exception {
		// Both values are set before the map is built, so they are in place when it starts.
		NativeInterface.setAppInfo("Navigation", 1, "com.evritro.project.truetrac");
		NativeInterface.setConfigValueB("products.trialPremiumExpiredNotificationEnabled", true, false);
		Map map = MapTest.start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// The test relies on the car-mode tap showing premiumSnackbar; its action opens the trial
		// dialog under the tag read below.
		TestApp.tap(map.findViewById(R.id.car_mode));
		map.premiumSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TrialActivationDialog trial = (TrialActivationDialog) map.getSupportFragmentManager().findFragmentByTag("FragmentTrialActivationDialog");
		// Polls for up to 100 passes until the server's answer makes the result text visible.
		for (int i = 0; i < 100 && trial.resultText.getVisibility() != android.view.View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The refusal leaves the dialog open with the error text, keeps the map alive and
		// activates nothing.
		assertEquals(map.getString(R.string.An_error_occured_during_communication_with_server_), trial.resultText.getText().toString());
		assertTrue(trial.getDialog().isShowing());
		assertFalse(map.isDestroyed());
		assertFalse(NativeSerialCodes.isActivated());
	}
}
