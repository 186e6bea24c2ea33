package com.evritro.common.productmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evritro.activities.ProductsCarousel;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tells the map of a promotion once the app has started: while the promo carousel notice is on in
 * the engine's config, a "promoTextNotification" broadcast (type 4) offers the carousel, which the
 * drawer's promo entry then opens through promoIntent.
 */
public class PromoNotifierService extends Service {
    public static Intent promoIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (NativeInterface.getConfigValueB("products.promoCarouselN1Enabled")) {
            // The carousel shows the products on promotion in the e-shop's currency, with their
            // discount codes.
            ArrayList<DiscountCode> discounts = new ArrayList<>(Arrays.asList(NativeInterface.getProductDiscounts()));
            ArrayList<ProductListItem> products = new ArrayList<>();
            for (ProductListItem product : NativeInterface.getAvailableProducts(NativeInterface.getConfigValueS("products.eshop.currency")))
                for (DiscountCode discount : discounts)
                    if (discount.sku.equals(product.sku)) {
                        products.add(product);
                        break;
                    }
            promoIntent = new Intent(this, ProductsCarousel.class)
                    .putParcelableArrayListExtra(ProductsCarousel.NOTIFICATION_PRODUCTS_EXTRA, products)
                    .putParcelableArrayListExtra(ProductsCarousel.NOTIFICATION_PRODUCT_DISCOUNTS_EXTRA, discounts);
            Intent notification = new Intent("promoTextNotification");
            notification.putExtra("notificationType", 4);
            notification.putExtra("notificationText", getString(R.string.promo_carousel_notification));
            LocalBroadcastManager.getInstance(this).sendBroadcast(notification);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
