package app.actions;

import com.evritro.activities.InAppPurchase;

/** Refresh the activity's product list. */
public final class InAppPurchaseRefreshTask implements Runnable {
    public final InAppPurchase purchase;

    public InAppPurchaseRefreshTask(InAppPurchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        InAppPurchase purchase = this.purchase;
        // The listener is set before loading starts, so results of this load reach the
        // e-shop. The list is the activity's, so it loads on its thread.
        purchase.runOnUiThread(() -> {
            purchase.productsFragment.listener = purchase;
            purchase.productsFragment.reload();
        });
    }
}
