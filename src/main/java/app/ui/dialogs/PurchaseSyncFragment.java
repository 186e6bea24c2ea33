package app.ui.dialogs;

import android.os.Bundle;

import app.account.IabConsumeContinuationKt;
import app.account.IabHelperWrapper;
import app.installer.InstallerConfig;

import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reconciles pendingPurchases with completedPurchases, matching entries by sku and ignoring case.
 * loadData runs on the background thread.
 */
public class PurchaseSyncFragment extends AsyncTaskFragment {

	public List<PurchaseTransaction> pendingPurchases ;
	public List<PurchaseTransaction> completedPurchases;

	public IabHelperWrapper purchaseHandler;

	public PurchaseSyncFragment() {
		super();
		
		pendingPurchases = new ArrayList<PurchaseTransaction>();
		completedPurchases = new ArrayList<PurchaseTransaction>();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		purchaseHandler  = new IabHelperWrapper(InstallerConfig.appContext);
		
	}

	@Override
	public Object loadData() {
		// Looping through pending transactions
		for(PurchaseTransaction pt : pendingPurchases) {
			boolean isCompleted = false;
			// Checking if transaction is in completed list
			for(PurchaseTransaction cp : completedPurchases) {
				if(pt.sku.equalsIgnoreCase(cp.sku)) {
					isCompleted = true;
					break;
				}
			}
			// A transaction not yet completed has to be begun successfully first
			if(isCompleted || NativeInterface.purchaseTransactionBegin(pt.sku, pt.transactionId, pt.transactionType.value).code == 200) {
				// With no purchaseHandler, no pending entry is consumed or ended.
				if(purchaseHandler != null) {
						boolean consumed = IabConsumeContinuationKt.consume(purchaseHandler, pt);
						// The transaction is ended only when it was consumed. Otherwise end is
						// not called for it.
						if(!consumed) {
							getString(R.string.Error);
						} else {
							// The end code is not checked.
							int code = NativeInterface.purchaseTransactionEnd(pt.sku, pt.transactionId).code;
						}
				}
			}
		}
		// Finishing completed transactions
		for(PurchaseTransaction cp : completedPurchases) {
			boolean isEnded = true;
			for(PurchaseTransaction pt : pendingPurchases) {
				if(pt.sku.equalsIgnoreCase(cp.sku)) {
					isEnded = false;
					break;
				}
			}
			if(isEnded) {
				int code = NativeInterface.purchaseTransactionEnd(cp.sku, cp.transactionId).code;
			}
		}
		return null;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// super.onDestroy cancels a running sync before the handler disconnects.
		purchaseHandler.disconnect();
	}
}
