/*
 * Hosts the in-app product list and coordinates sign-in, login, logout and the finishing of
 * pending purchases around it. onCreate reuses or adds three headless task fragments by tag
 * (login, logout, purchase finishing), and each is bound to a DataCallback field whose onStart
 * shows a tagged progress dialog and whose onComplete removes it. Sign-in goes through
 * GoogleLoginHelper via startActivityForResult. onActivityResult stores the outcome in
 * pendingLogout, and onResumeFragments then starts the login task. Paths that change account or
 * purchase state end in onCodeRedeemed, which reloads the product fragment and runs
 * InAppPurchaseRefreshTask on a new thread. The currency is kept in native config and mirrored in
 * the options menu, and a SharedPreferences flag records whether the user picked it.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.actions.InAppPurchaseRefreshTask;
import app.actions.LogoutResultHandler;
import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.account.GoogleLoginHelper;
import app.base.account.TaskResultListener;
import app.base.network.ConnectionChecker;
import app.installer.DataCallback;
import app.ui.DeviceDeactivationDialogFragment;
import app.ui.MessageDialogFragment;
import app.ui.ProductCodeDialog;
import app.ui.ProductVersionsDialog;
import app.ui.ProgressDialogFragment;
import app.ui.dialogs.AsyncTaskFragment;
import app.ui.dialogs.LoginTaskFragment;
import app.ui.dialogs.PurchaseSyncFragment;

import com.google.android.gms.tasks.Task;

import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.fragments.FragmentInAppPurchaseProducts;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Receives item clicks and empty-text requests from the recycler fragment, redeemed-code notices
 * from ProductCodeDialog, and purchase and login-required events from the products fragment.
 */
public class InAppPurchase extends BaseToolbarActivity implements FragmentRecyclerView.ItemCallbacks, ProductCodeDialog.ResultListener, FragmentInAppPurchaseProducts.PurchaseListener {

    public static final int INT_DEFAULT_VALUE = 0;

    /* Request showing product detail */
    private static final int REQUEST_SHOWPRODUCTDETAIL = 100;

    /**
     * Request code for the sign-in intent. onActivityResult handles it and returns without passing
     * it on to the base class.
     */
    private static final int RC_SIGN_IN = 101;

    /* Request failed, when is required user full (online account) login */
    private static final int RC_LOGIN_REQUIRED = 102;

    /**
     * Looked up from the layout in onCreate. It stays null when initialize fails or no such
     * fragment is found, so every use checks it first.
     */
    public FragmentInAppPurchaseProducts productsFragment;

    /**
     * Restored by tag in onCreate or created fresh by the code-entry item. It is kept across a
     * sign-in round trip so that loginCallback can show it afterwards.
     */
    public ProductCodeDialog productCodeDialog;

    /**
     * Set when code entry had to wait for sign-in. loginCallback.onResult clears it and then shows
     * productCodeDialog.
     */
    public boolean pendingLogin;

    /**
     * Holds the sign-in result from onActivityResult until onResumeFragments, where a true value
     * starts the login task.
     */
    public boolean pendingLogout;

    /**
     * Built once with an empty version list, or restored by tag, and then reused for later clicks.
     */
    public ProductVersionsDialog activeLicensesDialog;

    /**
     * Headless task fragments found or added by tag in onCreate. A fragment found again after
     * recreation gets its listener reattached there.
     */
    public PurchaseSyncFragment finishPurchaseTask;

    public LoginTaskFragment loginTask;

    public LogoutTaskFragment logoutTask;

    /**
     * Device deactivation broadcast receiver
     */
    public BroadcastReceiver deactivationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only between onResume and onPause. The tag lookup keeps
            // repeated broadcasts from stacking a second dialog while one is already shown.
            if (action != null && action.equals("com.evritro.NativeReceiver.USER_DEVICE_DEACTIVATION")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDeactivationDialogFragment dialogFragment = (DeviceDeactivationDialogFragment) getSupportFragmentManager().findFragmentByTag("DeactivateUserDeviceDialog");
                        if (dialogFragment == null) {
                            dialogFragment = new DeviceDeactivationDialogFragment();
                            // Only a newly created dialog gets the listener here. A dialog found
                            // by tag keeps the listener it already had.
                            dialogFragment.listener = deactivationListener;
                            dialogFragment.show(getSupportFragmentManager(), "DeactivateUserDeviceDialog");
                        }
                    }
                });
            }
        }
    };

    public DeviceDeactivationDialogFragment.DeviceDeactivationListener deactivationListener = new DeviceDeactivationDialogFragment.DeviceDeactivationListener() {
    };

    /**
     * Callback used by LoginTaskFragment
     */
    public DataCallback<DnxServicesAccount.LoginStatus> loginCallback = new DataCallback<DnxServicesAccount.LoginStatus>() {
        @Override
        public void onResult(DnxServicesAccount.LoginStatus loginStatus) {

            // Rebuilds the menu so the logout item's visibility follows the new account state.
            invalidateOptionsMenu();

            // Reloads the product list and refreshes purchase state for the new login status.
            onCodeRedeemed();

            // When user enters product code, but is not logged in, then after successful login
            // automatically show ProductCode dialog window
            if (pendingLogin) {
                // Cleared before showing, so a later login result does not reopen the code dialog.
                pendingLogin = false;
                // Shows the dialog only when a code dialog exists and isAdded() is false.
                if (productCodeDialog != null && !productCodeDialog.isAdded()) {
                    productCodeDialog.show(InAppPurchase.this.getSupportFragmentManager(), "FragmentProductCodeDialog");
                }
            }
        }

        // This onStart shows the restoring progress dialog, reusing an existing one found by its
        // tag. onComplete removes it again by the same tag.
        @Override
        public void onStart(String query) {
            // Show progress dialog
            ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
            if (progressDialog == null) {
                progressDialog = ProgressDialogFragment.newInstance(getString(R.string.Restoring_your_purchases));
                progressDialog.show(getSupportFragmentManager(), "RestoringInAppPurchaseProgress");
            }

        }

        @Override
        public void onComplete() {

            // Close restoring in app purchase progress dialog
            ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
            if (progressDialog != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state was saved, where a plain commit would throw IllegalStateException.
                getSupportFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
            }
        }
    };

    /**
     * Used by logoutTask. It shares the restoring dialog tag with loginCallback, so either
     * callback's onComplete removes a dialog shown by the other.
     */
    public DataCallback<Void> logoutCallback = new DataCallback<Void>() {

        @Override
        public void onResult(Void aVoid) {

            // The logout item is hidden again once the account is gone, because the menu is
            // rebuilt.
            invalidateOptionsMenu();

            onCodeRedeemed();
        }

        @Override
        public void onStart(String query) {
            // Show progress dialog
            ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
            if (progressDialog == null) {
                progressDialog = ProgressDialogFragment.newInstance(getString(R.string.Restoring_your_purchases));
                progressDialog.show(getSupportFragmentManager(), "RestoringInAppPurchaseProgress");
            }
        }

        @Override
        public void onComplete() {

            // Close restoring in app purchase progress dialog
            ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
            if (progressDialog != null) {
                getSupportFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
            }
        }
    };

    /**
     * Uses its own dialog tag, so the finishing progress dialog is independent of the login and
     * logout one.
     */
    public DataCallback<Void> finishPurchaseCallback = new DataCallback<Void>() {

        @Override
        public void onResult(Void aVoid) {

            // After pending purchases are finished, the list and purchase state are reloaded.
            onCodeRedeemed();
        }

        @Override
        public void onStart(String query) {
            // Show progress dialog
            ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseProgress");
            if (progressDialog == null) {
                progressDialog = ProgressDialogFragment.newInstance(getString(R.string.Finishing_your_purchase));
                progressDialog.show(getSupportFragmentManager(), "FinishInAppPurchaseProgress");
            }
        }

        @Override
        public void onComplete() {

            // Close finishing purchase progress dialog
            ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseProgress");
            if (progressDialog != null) {
                getSupportFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
            }
        }
    };

    /**
     * Called by the products fragment and by the code-entry item. Setting pendingLogin makes
     * loginCallback open productCodeDialog once login finishes.
     */
    @Override
    public void onLoginRequired() {

        pendingLogin = true;

        Intent signInIntent = GoogleLoginHelper.getInstance().getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * Runs after the base class's own onResumeFragments. A true pendingLogout, set from the sign-in result,
     * starts the login task exactly once. The flag is cleared first, and the listener is attached
     * again because loginTask may be a freshly added fragment.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Start login after a successful sign-in result
        if (pendingLogout) {
            pendingLogout = false;
            loginTask.setListener(loginCallback);
            loginTask.startLoading();
        }
    }

    /**
     * Headless task whose loadData calls the native logout and returns null, which matches the
     * Void result type of logoutCallback.
     */
    public static class LogoutTaskFragment extends AsyncTaskFragment {

        @Override
        public Object loadData() {

            NativeInterface.logout();

            return null;
        }
    }

    @Override
    public String getEmptyText() {

        // A missing connection gets its own message, because online products cannot be loaded
        // without one. Otherwise the list is simply empty.
        if (!ConnectionChecker.isConnected(this, false, false)) {
            return getString(R.string.You_have_no_internet_connection__online_products_cannot_be_loaded);
        }
        else {
            return getString(R.string.No_items_found_);
        }
    }

    @Override
    public void clearList(List list) {
        // Empties the given list in place, so the caller's reference remains valid.
        list.clear();
    }

    /**
     * Asks before finishing pending purchases, and nothing happens unless the positive button is
     * pressed. The listener captures both lists and reads them only when that button is clicked.
     */
    @Override
    public void onPurchasesLoaded(List<PurchaseTransaction> pendingTransactions, List<PurchaseTransaction> completedTransactions) {

        // Show dialog where user can finish pending purchases on this device
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.Some_purchases_are_pending_to_finished__Do_you_want_to_finish_these_purchases_on_this_device_), 4);

        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finish pending transactions
                finishPurchaseTask.setListener(finishPurchaseCallback);
                // Null lists are replaced by empty ones, so the task always receives non-null
                // pending and completed lists.
                if (pendingTransactions != null) {
                    finishPurchaseTask.pendingPurchases = pendingTransactions;
                }
                else {
                    finishPurchaseTask.pendingPurchases = new ArrayList<>();
                }
                if (completedTransactions != null) {
                    finishPurchaseTask.completedPurchases = completedTransactions;
                }
                else {
                    finishPurchaseTask.completedPurchases = new ArrayList<>();
                }
                // Runs with finishPurchaseCallback attached, so its onStart shows the finishing
                // dialog and its onResult reloads the products.
                finishPurchaseTask.startLoading();
            }
        };

        dialog.show(this.getSupportFragmentManager(), "pendingTransactionsMessage");
    }

    @Override
    public void onItemClicked(Object object) {

        // Every clicked item is cast to ProductVersionListItem. Any other type would throw
        // ClassCastException here.
        ProductVersionListItem product = (ProductVersionListItem) object;

        // Items flagged with 0x400 open the product detail, others are handled by their id
        if ((product.getProductListAdapterType() & 0x400) != 0) {

            // Show product detail
            Intent productDetail = new Intent(InAppPurchase.this, InAppPurchaseDetail.class);
            // The whole item is passed as an extra. The detail activity reports a purchase back
            // through the productPurchased extra, which onActivityResult checks.
            productDetail.putExtra("product", product);
            startActivityForResult(productDetail, REQUEST_SHOWPRODUCTDETAIL);
        }
        else {
            // Items without the detail flag are told apart by these negative ids. Any other id
            // matches no case and does nothing.
            switch (product.id) {
                case -100:
                    // A new dialog replaces any earlier one. When login is needed, it waits in the
                    // field until loginCallback shows it.
                    productCodeDialog = new ProductCodeDialog();

                    // If user is not logged in to his account yet, display account selection activity
                    // and wait for user response, then return to this activity and proceed with selected option
                    if (NativeInterface.currentLoginStatus() != DnxServicesAccount.LoginStatus.OK_REGULAR) {
                        onLoginRequired();
                    }
                    else {
                        productCodeDialog.show(getSupportFragmentManager(), "FragmentProductCodeDialog");
                    }
                    break;

                case -120:
                    // Built only when the field is null, with an empty version list in its
                    // arguments. Later clicks show the same instance again.
                    if (activeLicensesDialog == null) {
                        ArrayList versions = new ArrayList<>();

                        activeLicensesDialog = new ProductVersionsDialog();
                        Bundle args = new Bundle();
                        args.putParcelableArrayList("productVersions", versions);
                        activeLicensesDialog.setArguments(args);
                    }

                    // Show list of user active products
                    activeLicensesDialog.show(getSupportFragmentManager(), "FragmentActiveLicensesDialog");
                    break;

                case -110:
                    // Sign in user
                    Intent signInIntent = GoogleLoginHelper.getInstance().getSignInIntent();
                    // Unlike the code-entry item, this sign-in leaves pendingLogin false, so no
                    // code dialog follows the login.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                    break;
            }
        }
    }

    @Override
    public void onCodeRedeemed() {

        // The fragment is null if onCreate returned early after a ListLoadException.
        if (productsFragment != null) {
            productsFragment.reload();
        }

        // Each call starts a new thread running the refresh task.
        new Thread(new InAppPurchaseRefreshTask(this)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_SHOWPRODUCTDETAIL: {
                // Only a detail result with productPurchased set to true triggers a reload. A
                // cancelled result or a missing intent is ignored.
                if (data != null && data.getBooleanExtra("productPurchased", false)) {
                    onCodeRedeemed();
                }
                break;
            }

            case RC_SIGN_IN: {

                // The value returned by handleSignInResult decides whether onResumeFragments later starts the
                // login task. The case returns without calling super, so the base class never sees
                // this request code.
                pendingLogout = GoogleLoginHelper.getInstance().handleSignInResult(data);

                // Removes the restoring dialog that the RC_LOGIN_REQUIRED path shows before it
                // starts sign-in.
                ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
                if (progressDialog != null) {
                    getSupportFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
                }

                return;
            }

            case RC_LOGIN_REQUIRED: {

                // On RESULT_OK, the restoring dialog is shown and sign-in starts, and the
                // RC_SIGN_IN case removes that dialog when sign-in returns. Any other result code
                // ends the flow without further action.
                if (resultCode == Activity.RESULT_OK) {

                    ProgressDialogFragment.newInstance(getString(R.string.Restoring_your_purchases)).show(getSupportFragmentManager(), "RestoringInAppPurchaseProgress");

                    Intent signInIntent = GoogleLoginHelper.getInstance().getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }

                return;
            }
        }

        // Only request codes not handled above reach the base class. REQUEST_SHOWPRODUCTDETAIL is
        // one of these, because its case breaks instead of returning.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {

        // initialize takes the place of super.onCreate, which is why MissingSuperCall is
        // suppressed. On ListLoadException the method returns before the layout is set, and every
        // fragment field stays null.
        try {
            super.initialize(savedInstanceState);
        }
        catch (ListLoadException ex) {
            return;
        }

        setContentView(R.layout.in_app_purchase);

        setTitle(R.string.Evritro_e_shop);

        // If product id is defined, details of product is shown after creation
        long productId = 0;
        // The id is read as an int extra and widened to long, and 0 means no product. The extra is
        // removed after reading, so later reads of this intent no longer see it.
        if (getIntent().hasExtra("productIdDetail")) {
            productId = getIntent().getIntExtra("productIdDetail", 0);
            getIntent().removeExtra("productIdDetail");
        }

        productsFragment = (FragmentInAppPurchaseProducts) getSupportFragmentManager().findFragmentById(R.id.purchase_fragment);
        if (productsFragment != null) {
            // Passed to the products fragment, and stays 0 when the extra was absent.
            productsFragment.pendingProductId = productId;
        }

        productCodeDialog = (ProductCodeDialog) getSupportFragmentManager().findFragmentByTag("FragmentProductCodeDialog");
        activeLicensesDialog = (ProductVersionsDialog) getSupportFragmentManager().findFragmentByTag("FragmentActiveLicensesDialog");

        // A task fragment found by tag gets the new loginCallback. A newly added one gets no
        // listener here, but onResumeFragments sets it before calling startLoading.
        loginTask = (LoginTaskFragment) getSupportFragmentManager().findFragmentByTag("LoginTaskFragment");
        if (loginTask != null) {
            loginTask.setListener(loginCallback);
        }
        else {
            loginTask = new LoginTaskFragment();
            getSupportFragmentManager().beginTransaction().add(loginTask, "LoginTaskFragment").commit();
        }

        logoutTask = (LogoutTaskFragment) getSupportFragmentManager().findFragmentByTag("LogoutTaskFragment");
        if (logoutTask != null) {
            logoutTask.setListener(logoutCallback);
        }
        else {
            logoutTask = new LogoutTaskFragment();
            getSupportFragmentManager().beginTransaction().add(logoutTask, "LogoutTaskFragment").commit();
        }

        finishPurchaseTask = (PurchaseSyncFragment) getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseTaskFragment");
        if (finishPurchaseTask != null) {
            finishPurchaseTask.setListener(finishPurchaseCallback);
        }
        else {
            finishPurchaseTask = new PurchaseSyncFragment();
            getSupportFragmentManager().beginTransaction().add(finishPurchaseTask, "FinishInAppPurchaseTaskFragment").commit();
        }

        // The locale-based currency is applied only on a fresh start, never when the activity is
        // restored from saved state.
        if (savedInstanceState == null) {
            SharedPreferences sharedPrefs = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
            final boolean userSelection = sharedPrefs.getBoolean("userSelectedCurrency", false);

            // When e-shop is launched for the first time, the currency type is set according to the user locale
            if (!userSelection) {

                Locale locale = Locale.getDefault();
                String currency;

                try {
                    // getISO3Country throws MissingResourceException when the country has no
                    // three-letter code, and that case falls back to EUR. For example, a Canadian
                    // locale gives CAN and therefore USD, while a German one gives DEU and hits
                    // the default EUR.
                    String countryCode = locale.getISO3Country();

                    // Country ISO code 3 characters
                    switch (countryCode) {
                        case "CZE":
                            currency = "CZK";
                            break;

                        case "GBR":
                            currency = "GBP";
                            break;

                        case "USA":
                        case "CAN":
                            currency = "USD";
                            break;

                        default:
                            currency = "EUR";
                            break;
                    }

                }
                catch (MissingResourceException ex) {
                    currency = "EUR";
                }

                // userSelectedCurrency is not set here, so this locale default is applied again on
                // every fresh creation until the user picks a currency from the menu.
                NativeInterface.setConfigValueS("products.eshop.currency", currency, false);

                // Write changes into the file
                NativeInterface.writeUserConfigFile();
            }
        }

        if (toolbar != null) {
            toolbar.setSubtitle("http://shop.navigation.example");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu
        getMenuInflater().inflate(R.menu.eshop_currencies, menu);

        MenuItem logout = menu.findItem(R.id.menu_eshop_logout);
        if (logout != null) {
            // Shown only while there is an account with an email. Login and logout call
            // invalidateOptionsMenu, which runs this method again.
            logout.setVisible(!NativeSerialCodes.hasNoAccount() && !NativeSerialCodes.getAccountEmail().isEmpty());
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem selectedItem = null;

        // The stored config value decides which item gets the check mark. A currency outside these
        // four cases checks nothing here.
        String currency = NativeInterface.getConfigValueS("products.eshop.currency");
        switch (currency) {
            case "EUR":
                selectedItem = menu.findItem(R.id.euro);
                break;

            case "GBP":
                selectedItem = menu.findItem(R.id.british_pound);
                break;

            case "USD":
                selectedItem = menu.findItem(R.id.us_dollar);
                break;

            case "CZK":
                selectedItem = menu.findItem(R.id.czech_crown);
                break;
        }

        if (selectedItem != null) {
            selectedItem.setChecked(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each currency item writes the config value and sets userSelectedCurrency, so onCreate stops
     * replacing the choice with the locale default. Afterwards the product list reloads.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Store user preferences
        SharedPreferences sharedPrefs = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // Store user selected currency to the config
        switch (item.getItemId()) {
            case R.id.euro:
                NativeInterface.setConfigValueS("products.eshop.currency", "EUR", false);
                editor.putBoolean("userSelectedCurrency", true).apply();
                break;

            case R.id.us_dollar:
                NativeInterface.setConfigValueS("products.eshop.currency", "USD", false);
                editor.putBoolean("userSelectedCurrency", true).apply();
                break;

            case R.id.british_pound:
                NativeInterface.setConfigValueS("products.eshop.currency", "GBP", false);
                editor.putBoolean("userSelectedCurrency", true).apply();
                break;

            case R.id.czech_crown:
                NativeInterface.setConfigValueS("products.eshop.currency", "CZK", false);
                editor.putBoolean("userSelectedCurrency", true).apply();
                break;

            case R.id.menu_eshop_logout:
                GoogleLoginHelper loginHelper = GoogleLoginHelper.getInstance();
                LogoutResultHandler resultHandler = new LogoutResultHandler(this);
                // Sign-out is asynchronous. LogoutResultHandler receives the outcome through
                // TaskResultListener, and this branch returns true at once without reloading the
                // list.
                Task<Void> signOutTask = loginHelper.signInClient.signOut();
                TaskResultListener resultListener = new TaskResultListener<>(resultHandler);
                signOutTask.addOnCompleteListener(resultListener);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

        if (productsFragment != null) {
            productsFragment.reload();
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume, so deactivation broadcasts are handled only
        // while the activity is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deactivationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Receiver for device deactivation intent
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evritro.NativeReceiver.USER_DEVICE_DEACTIVATION");
        LocalBroadcastManager.getInstance(this).registerReceiver(deactivationReceiver, intentFilter);
    }
}
