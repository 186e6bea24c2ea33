/*
 * Callback for a purchase transaction on the product detail activity. It marks a finish as pending
 * and, if the activity already has its sync fragment, gives that fragment this single transaction
 * as pending and an empty completed list.
 */
package app.actions;

import com.evritro.activities.InAppPurchaseDetail;
import com.evritro.common.model.productmanager.PurchaseTransaction;

import app.ui.dialogs.PurchaseSyncFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Handler for a purchase transaction on the lower-level product information activity. */
public final class PurchaseTransactionHandler implements Function1<PurchaseTransaction, Unit> {
    public final InAppPurchaseDetail purchaseDetail;

    public PurchaseTransactionHandler(InAppPurchaseDetail purchaseDetail) {
        this.purchaseDetail = purchaseDetail;
    }

    @Override
    public final Unit invoke(PurchaseTransaction obj) {
        InAppPurchaseDetail purchaseDetail = this.purchaseDetail;
        // The flag is set whether or not the sync fragment exists.
        purchaseDetail.finishPending = true;
        PurchaseSyncFragment fragment = purchaseDetail.finishPurchaseFragment;
        if (fragment != null) {
            // A one-element immutable list, so code that tries to add to pendingPurchases
            // afterwards would throw.
            List pendingPurchases = Collections.singletonList(obj);
            if (pendingPurchases != null) {
                fragment.pendingPurchases = pendingPurchases;
            } else {
                fragment.pendingPurchases = new ArrayList();
            }
            fragment = purchaseDetail.finishPurchaseFragment;
            // Completed purchases start empty for this sync.
            fragment.completedPurchases = new ArrayList();
        }
        // Unit.INSTANCE is the Kotlin "no value" result that the Function1 signature requires.
        return Unit.INSTANCE;
    }
}
