package app.actions;

import app.installer.DataCallback;

import com.evritro.activities.InAppPurchase;

/** Once the Google account is signed out, logs out of the e-shop account as well. */
public final class LogoutResultHandler implements DataCallback<Void> {

    public final InAppPurchase purchase;

    public LogoutResultHandler(InAppPurchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onResult(Void result) {
        purchase.logoutTask.setListener(purchase.logoutCallback);
        purchase.logoutTask.startLoading();
    }

    @Override
    public void onStart(String query) {
    }

    @Override
    public void onComplete() {
    }
}
