package app.account;

import android.app.Activity;

import com.evritro.common.model.productmanager.PurchaseTransaction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Buys a product through Google Play: it starts the store's purchase flow for the SKU, and the
 * purchase the store reports goes to the handler.
 */
public final class PurchaseFlowTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final IabHelperWrapper helper;
    public final String sku;
    public final Function1<PurchaseTransaction, Unit> handler;
    public final Activity activity;

    public PurchaseFlowTask(IabHelperWrapper helper, String sku, Function1<PurchaseTransaction, Unit> handler, Activity activity) {
        this.helper = helper;
        this.sku = sku;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        helper.setPurchaseListener(handler);
        helper.launchPurchaseFlow(activity, sku);
        return Unit.INSTANCE;
    }
}
