package app.actions;

import com.evritro.activities.InAppPurchase;

/** Refresh the activity's product list. */
public final class InAppPurchaseRefreshTask implements c.x.b.a {
    public final InAppPurchase purchase;

    public InAppPurchaseRefreshTask(InAppPurchase purchase) {
        this.purchase = purchase;
    }

    public final Object p() {
        InAppPurchase purchase = this.purchase;
        // The listener is set before loading starts, so results of this load reach
        // productListener.
        purchase.productListLoader.setListener(purchase.productListener);
        purchase.productListLoader.startLoading();
        return null;
    }
}
