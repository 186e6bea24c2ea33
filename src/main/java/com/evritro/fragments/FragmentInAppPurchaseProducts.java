/*
 * Builds the rows of an in-app store list and hands them to the FragmentRecyclerView base through
 * the PageLoader interface. loadItems blocks while it waits for login, then fetches available and
 * purchased products from NativeInterface and asks the billing store which SKUs it manages. It
 * sorts the products into titled sections, adds a trial or expiry banner and fixed menu rows, and
 * reports native and store purchases to the activity's PurchaseListener. needsReload limits this
 * work to one run per reload(), and pendingProductId, when set, makes onEndReached click that
 * product once the list is loaded.
 */
package com.evritro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.installer.InstallerConfig;
import app.base.BaseListAdapter;
import app.account.IabGetAllPurchasesContinuationKt;
import app.account.IabHelperWrapper;
import app.base.network.ConnectionChecker;
import app.navigation.ui.productlist.ProductCategory;
import app.navigation.ui.productlist.ProductType;
import app.productlist.ProductVersionAdapter;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own page loader; onAttach registers it so the base class obtains rows from
 * loadItems.
 */
public class FragmentInAppPurchaseProducts extends FragmentRecyclerView implements
        FragmentRecyclerView.PageLoader<ProductVersionListItem> {

    public PurchaseListener listener;
    /**
     * True until loadItems starts; reload() sets it again so that the next loadItems call rebuilds
     * the list.
     */
    public boolean needsReload = true;
    public IabHelperWrapper purchaseStore;
    /**
     * Id of a product to open automatically once the list is loaded; zero means none, and while it
     * is zero loadItems also queries purchases.
     */
    public long pendingProductId;

    public interface PurchaseListener {
        void onPurchasesLoaded(List<PurchaseTransaction> storePurchases,
                List<PurchaseTransaction> nativePurchases);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The billing wrapper is built from InstallerConfig.appContext rather than the attached
        // activity, and onDestroy disconnects it.
        purchaseStore = new IabHelperWrapper(InstallerConfig.appContext);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Unlike the 3D model fragment, the listener is mandatory here, so an activity that
            // does not implement PurchaseListener causes a ClassCastException whose message names
            // the activity.
            this.listener = (PurchaseListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement IFragmentInAppPurchaseProducts");
        }
        pageLoader = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inapp_recycler_view, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // purchaseStore is created in onCreate, so onCreate must have run before onDestroy.
        purchaseStore.disconnect();
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so a loadItems run that finishes afterwards skips onPurchasesLoaded.
        listener = null;
        super.onDetach();
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The adapter wraps items2, the base class list that reload() empties.
        return new ProductVersionAdapter(items2, R.layout.eshop_product_list_item);
    }

    @Override
    public List<ProductVersionListItem> loadItems() {
        ArrayList<ProductVersionListItem> items = new ArrayList<>();

        // Once the first load has run, later calls (such as further page requests) receive an
        // empty list until reload() is called.
        if (!needsReload)
            return items;

        // The flag is cleared before the slow work starts, so a second call made during this run
        // returns an empty list.
        needsReload = false;

        ArrayList<ProductVersionListItem> maps = new ArrayList<>();
        ArrayList<ProductVersionListItem> premiumFeatures = new ArrayList<>();
        ArrayList<ProductVersionListItem> speedCameras = new ArrayList<>();
        ArrayList<ProductVersionListItem> voiceLanguages = new ArrayList<>();
        ArrayList<ProductVersionListItem> downloadable = new ArrayList<>();
        ArrayList<ProductVersionListItem> currentSubscription = new ArrayList<>();

        // Wait up to 100 x 100 ms while a login is still in progress
        DnxServicesAccount.LoginStatus loginStatus = DnxServicesAccount.LoginStatus.IN_PROGRESS;

        // Polls at most 100 times with a 100 ms sleep, blocking the calling thread for up to about
        // 10 seconds; an interrupt ends the wait early.
        for(int i = 0; i < 100; i++) {
            loginStatus = NativeInterface.currentLoginStatus();
            if (loginStatus != DnxServicesAccount.LoginStatus.IN_PROGRESS)
                break;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }

        // The status is read again because the loop can end by timeout or interrupt while it is
        // still IN_PROGRESS.
        loginStatus = NativeInterface.currentLoginStatus();

        // Only a failed login is retried, and only once; the result decides below whether products
        // are fetched and whether the restore row shows an error.
        if (loginStatus == DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN)
            loginStatus = NativeInterface.login();

        String country = NativeInterface.getConfigValueS("products.eshop.currency");

        // Empty arrays keep the loops and fetchInventory working when the login is neither
        // OK_REGULAR nor OK_ANONYMOUS, so only the banner and fixed rows remain.
        ProductListItem[] availableProducts = new ProductListItem[]{};
        ProductVersionListItem[] purchasedProducts = new ProductVersionListItem[]{};
        if (loginStatus == DnxServicesAccount.LoginStatus.OK_REGULAR
                || loginStatus == DnxServicesAccount.LoginStatus.OK_ANONYMOUS) {
            purchasedProducts = NativeInterface.getPurchasedProductVersions();
            availableProducts = NativeInterface.getAvailableProducts(country);
        }

        ArrayList<String> skusInAppBilling = new ArrayList<>();
        for (ProductListItem item : availableProducts) {
            skusInAppBilling.add(item.sku);
        }
        // The inventory must be fetched before containsSku is called below; with no available
        // products, the list of SKUs passed in is empty.
        purchaseStore.fetchInventory(skusInAppBilling);

        for (ProductListItem item : availableProducts) {
            item.isPlatformIAPManaged = purchaseStore.containsSku(item.sku);

            // For this project type, every product is marked as not managed by the platform store,
            // whatever the inventory says.
            if ("com.evritro.project.truetrac".equals(NativeInterface.getAppInfoProjectType()))
                item.isPlatformIAPManaged = false;

            item.setIconResourceId(getProductIconResource(item));

            // The first matching branch wins and unmatched items are dropped. For example, a
            // SUBSCRIPTION with category FEATURE goes to premium features, and a MAP-type item
            // goes to maps whatever its category.
            if (item.type == ProductType.MAP
                    || item.category == ProductCategory.MAP) {
                maps.add(new ProductVersionListItem(item));
            } else if (item.category == ProductCategory.FEATURE) {
                premiumFeatures.add(new ProductVersionListItem(item));
            } else if (item.category == ProductCategory.SOUNDS) {
                voiceLanguages.add(new ProductVersionListItem(item));
            } else if (item.category == ProductCategory.TRAFFIC) {
                speedCameras.add(new ProductVersionListItem(item));
            } else if (item.type == ProductType.SUBSCRIPTION
                    || item.type == ProductType.UPGRADE_SUBSCRIPTION) {
                currentSubscription.add(new ProductVersionListItem(item));
            } else if (item.type == ProductType.DOWNLOADABLE) {
                downloadable.add(new ProductVersionListItem(item));
            }
        }

        // Purchased Items
        for (ProductVersionListItem item : purchasedProducts) {

            // Purchased versions are sorted by the same rules as available products and appended
            // after them in each section; those marked as hidden after purchase are left out.
            if(!item.visibleAfterPurchase)
                continue;

            item.setIconResourceId(getProductIconResource(item));

            if (item.type == ProductType.MAP
                    || item.category == ProductCategory.MAP) {
                maps.add(item);
            } else if (item.category == ProductCategory.FEATURE) {
                premiumFeatures.add(item);
            } else if (item.category == ProductCategory.SOUNDS) {
                voiceLanguages.add(item);
            } else if (item.category == ProductCategory.TRAFFIC) {
                speedCameras.add(item);
            } else if (item.type == ProductType.SUBSCRIPTION
                    || item.type == ProductType.UPGRADE_SUBSCRIPTION) {
                currentSubscription.add(item);
            } else if (item.type == ProductType.DOWNLOADABLE) {
                downloadable.add(item);
            }
        }

        // Premium license state
        boolean activated = NativeSerialCodes.isActivated();
        // Example: activated with an unexpired timebomb gives a trial; activated with an expired
        // timebomb gives expired; activated with no timebomb gives premium with no banner; not
        // activated sets all three to false.
        boolean premiumEnabled = activated && !NativeSerialCodes.isTimebomb();
        boolean trialEnabled = (activated
                && NativeSerialCodes.isTimebomb() && !NativeSerialCodes.isExpiredTimebomb());
        // premiumExpired is also true during an unexpired trial, but the trial branch below is
        // tested first.
        boolean premiumExpired = activated && !premiumEnabled;

        long daysRemaining = -1;
        if (trialEnabled) {
            long currentTime = new Date().getTime();
            // Rounds the remaining time up to whole days, so 1.5 days left shows as 2 and any time
            // already past shows as 0.
            daysRemaining = Math.max(0, (int) Math.ceil((NativeSerialCodes.timebombValidUntil() - currentTime) / 86400000.0));
        }

        if (trialEnabled) {
            // The trial or expiry banner is always the first row when present.
            items.add(new ProductVersionListItem(new ListItem(
                    0,
                    new ListItem.Description(String.format(Locale.getDefault(),
                            InstallerConfig.appContext.getString(R.string.Trial_period_for_Premium_navigation_expire_on__1),
                            InstallerConfig.appContext.getResources().getQuantityString(
                                    R.plurals.numberOfDays,
                                    (int)daysRemaining,
                                    (int)daysRemaining)))
            ).setIconResourceId(
                    R.drawable.icon_menu_upgrade_premium).setListAdapterType(
                    ListItem.ListAdapterType.ITEM_TYPE_HIGHLIGHTED_MESSAGE)
                    ));
        } else if (premiumExpired) {
            items.add(new ProductVersionListItem(new ListItem(
                    0,
                    new ListItem.Description(InstallerConfig.appContext.getString(
                            R.string.premium_period_expired))).setIconResourceId(
                    R.drawable.icon_menu_upgrade_premium).setListAdapterType(
                    ListItem.ListAdapterType.ITEM_TYPE_HIGHLIGHTED_MESSAGE)));
        }

        // Sections appear in this order: maps, premium features, traffic, subscription, voice
        // languages, other. Each header appears only for a non-empty section and only while isAdded()
        // holds.
        if (!maps.isEmpty() && isAdded()) {
            items.add(new ProductVersionListItem(new ListItem(0,
                    new ListItem.Description(InstallerConfig.appContext.getString(R.string.Maps_data)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            items.addAll(maps);
        }
        if (!premiumFeatures.isEmpty() && isAdded()) {
            items.add(new ProductVersionListItem(new ListItem(0, new ListItem.Description(
                    InstallerConfig.appContext.getString(R.string.Premium_features)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            items.addAll(premiumFeatures);
        }
        if (!speedCameras.isEmpty() && isAdded()) {
            items.add(new ProductVersionListItem(new ListItem(0, new ListItem.Description(
                    InstallerConfig.appContext.getString(R.string.Traffic_info)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            items.addAll(speedCameras);
        }
        if (!currentSubscription.isEmpty() && isAdded()) {
            items.add(new ProductVersionListItem(new ListItem(0, new ListItem.Description(
                    InstallerConfig.appContext.getString(R.string.Subscription)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            items.addAll(currentSubscription);
        }
        if (!voiceLanguages.isEmpty() && isAdded()) {
            items.add(new ProductVersionListItem(new ListItem(0, new ListItem.Description(
                    InstallerConfig.appContext.getString(R.string.Voice_language_selection)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            items.addAll(voiceLanguages);
        }
        if (!downloadable.isEmpty() && isAdded()) {
            items.add(new ProductVersionListItem(new ListItem(0, new ListItem.Description(
                    InstallerConfig.appContext.getString(R.string.Other)))
                    .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));
            items.addAll(downloadable);
        }

        // No products and no network: return the empty list
        if (items.isEmpty() && InstallerConfig.appContext != null
                && !ConnectionChecker.isConnected(InstallerConfig.appContext, false, false))
            return items;

        // Entering the product code
        items.add(new ProductVersionListItem(new ListItem(0, new ListItem.Description())
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)));

        // onEndReached only acts on a pendingProductId greater than zero, so these negative menu
        // ids can never be matched as a pending product.
        ProductVersionListItem productCodeItem = new ProductVersionListItem(new ListItem(
                -100,
                new ListItem.Description(
                        InstallerConfig.appContext.getString(R.string.Entering_the_product_code))));
        productCodeItem.setProductListAdapterType(
                ProductVersionListItem.ProductListAdapterType.PRODUCT_MENU_TYPE);
        productCodeItem.setIconResourceId(R.drawable.content_promo_code);
        items.add(productCodeItem);

        // License details
        ProductVersionListItem licenseDetailsItem = new ProductVersionListItem(new ListItem(
                -120,
                new ListItem.Description(
                        InstallerConfig.appContext.getString(R.string.Your_active_licenses))));
        // This row is configured here but not added to items.
        licenseDetailsItem.setProductListAdapterType(
                ProductVersionListItem.ProductListAdapterType.PRODUCT_MENU_TYPE);
        licenseDetailsItem.setIconResourceId(R.drawable.content_licences);

        // Restore previous purchases
        String accountEmail = NativeSerialCodes.hasNoAccount() ? "" : NativeSerialCodes.getAccountEmail();

        ListItem.Description description = new ListItem.Description(
                InstallerConfig.appContext.getString(R.string.Restore_previous_purchases));
        if (!accountEmail.isEmpty()) {
            description.name = InstallerConfig.appContext.getString(R.string.Logged_user);
            description.description = accountEmail;

            // A logged-in account that fell back to anonymous login shows its email followed by "
            // - Error".
            if (loginStatus == DnxServicesAccount.LoginStatus.OK_ANONYMOUS)
                description.description += " - " + InstallerConfig.appContext.getString(R.string.Error);
        }
        ListItem restoreItem = new ListItem(
                -110,
                description);
        ProductVersionListItem productVersionListItem = new ProductVersionListItem(restoreItem);
        productVersionListItem.setProductListAdapterType(
                ProductVersionListItem.ProductListAdapterType.PRODUCT_MENU_TYPE);
        productVersionListItem.setIconResourceId(R.drawable.content_googleplay);
        items.add(productVersionListItem);

        if (pendingProductId == 0) {
            // Purchase reporting is skipped while a pending product is set;
            // getAllPurchasesBlocking blocks again until the store answers.
            List<PurchaseTransaction> nativePurchases = Arrays.asList(NativeInterface.purchaseTransactionsInfo());

            // Query the purchases known to the store
            List<PurchaseTransaction> storePurchases = IabGetAllPurchasesContinuationKt.getAllPurchasesBlocking(purchaseStore);
            // The listener is called only when at least one of the two purchase lists has entries.
            if (!nativePurchases.isEmpty() || !storePurchases.isEmpty()) {
                if (listener != null)
                    listener.onPurchasesLoaded(storePurchases, nativePurchases);
            }
        }

        return items;
    }

    @Override
    public void reload() {
        needsReload = true;

        // Old rows are removed before the base reload, so the adapter does not show stale entries
        // while loadItems rebuilds them.
        items2.clear();

        super.reload();
    }

    public final int getProductIconResource(ProductListItem item) {
        // getResources() and getContext() require an attached fragment, so resource lookup by name
        // happens only while isAdded() holds.
        if (isAdded()) {
            // A matching "eshop_" drawable wins, tried only while isAdded() holds. getIdentifier
            // returns 0 when none exists, hence the > 0 check.
            String icon = "drawable/eshop_" + item.iconResource;
            int iconResource = getResources().getIdentifier(icon, "drawable", getContext()
                    .getPackageName());
            if (iconResource > 0)
                return iconResource;
        }

        // Fallback icon chosen by the position of the product type
        int iconResource = 0;
        // The fallback depends on the declaration order of ProductType: ordinals 1, 2, 3 and 4 map
        // to icons, and any other ordinal returns 0, meaning no icon.
        switch (item.type.ordinal()) {
            case 1:
                iconResource = R.drawable.ic_settings_map;
                break;
            case 2:
                iconResource = R.drawable.ic_menu_download_dark;
                break;
            case 3:
            case 4:
                iconResource = R.drawable.ic_menu_favorite_dark;
                break;
        }
        return iconResource;
    }

    @Override
    public void onEndReached() {
        // Looks up the pending product in the loaded rows and passes it to the click callback,
        // then resets the id whether or not it was found, so the next load reports purchases
        // again.
        if (pendingProductId > 0) {
            for (ProductVersionListItem item : (List<ProductVersionListItem>) items2) {
                if (item.id == pendingProductId) {
                    if (callbacks != null)
                        callbacks.onItemClicked(item);
                    break;
                }
            }
            pendingProductId = 0;
        }
    }
}
