/*
 * Shows one purchasable product, taken from the "product" intent extra, and lets the user buy it
 * either through the in-app billing helper or by opening the payment gateway activity, which
 * answers with request code 10. Every successful path ends by returning RESULT_OK with
 * "productPurchased" set to true and finishing. Two task fragments, one for login and one for
 * finishing a purchase, are kept by tag across recreation. Their callbacks show and remove tagged
 * progress dialogs. A task is never started right away: its pending flag is set, and
 * onResumeFragments attaches the listener and then starts it. Sign-in goes request 102, then the
 * sign-in intent under 101, then a pending login task.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.GoogleLoginHelper;
import app.account.IabHelperWrapper;
import app.account.PurchaseFlowTask;
import app.actions.PurchaseClickListener;
import app.actions.PurchaseTransactionHandler;
import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.installer.DataCallback;
import app.productlist.ProductActionListener;
import app.navigation.ui.productlist.ProductCategory;
import app.navigation.ui.productlist.ProductType;
import app.ui.ProgressDialogFragment;
import app.ui.dialogs.LoginTaskFragment;
import app.ui.dialogs.PurchaseSyncFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.R;
import com.evritro.widgets.FitYCropXImageView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;



public class InAppPurchaseDetail extends BaseToolbarActivity implements ProductActionListener {
	/**
	 * The item on display: either the parcelable from the intent or a placeholder wrapping an
	 * empty ListItem, so the view binding in onCreate always has an object to read.
	 */
	public ProductVersionListItem product;

	public LoginTaskFragment loginFragment;
	public PurchaseSyncFragment finishPurchaseFragment;
	/**
	 * Set when a task should run. onResumeFragments reads and clears these flags, so each request
	 * starts its task at most once.
	 */
	public boolean loginPending;
	public boolean finishPending;

	/**
	 * Created last in onCreate and disconnected and nulled in onDestroy. While it is null,
	 * onPurchase does nothing.
	 */
	public IabHelperWrapper purchaseHelper;

	@Override
	public void onDetails(ProductListItem item) {
		// onDetails and onSelect both open the payment gateway under request code 10 and differ
		// only in paymentType, 0 here and 1 in onSelect. The result is handled in onActivityResult
		// case 10.
		Intent intent = new Intent(this, EvritroPayGateway.class);
		intent.putExtra("eshopProduct", item);
		intent.putExtra("paymentType", 0);
		startActivityForResult(intent, 10);
	}

	@Override
	public void onSelect(ProductListItem item) {
		Intent intent = new Intent(this, EvritroPayGateway.class);
		intent.putExtra("eshopProduct", item);
		intent.putExtra("paymentType", 1);
		startActivityForResult(intent, 10);
	}

	@Override
	public void onPurchase(ProductListItem item) {
		if (purchaseHelper != null) {
			// The SKU comes from the item passed in, not from the displayed product.
			String sku = item.sku;
			PurchaseTransactionHandler handler = new PurchaseTransactionHandler(this);
			// Runs the billing flow asynchronously on the global coroutine scope
			BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PurchaseFlowTask(purchaseHelper, sku, handler, this));
		}
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		// If initialize throws, onCreate returns before any view or field is set up.
		// purchaseHelper then stays null, and onPurchase and onDestroy both allow for that.
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}

		// The layout is inflated only after initialize succeeded, so every findViewById below runs
		// on this layout.
		setContentView(R.layout.in_app_purchase_detail);

		if (getIntent().hasExtra("product"))
			product = getIntent().getParcelableExtra("product");
		else
			product = new ProductVersionListItem(new ListItem());

		{
			CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
			if (collapsingToolbarLayout != null) {
				// Sets a blank title so no text shows over the collapsing header image.
				collapsingToolbarLayout.setTitle(" ");
			}
		}

		FloatingActionButton buyButton = (FloatingActionButton) findViewById(R.id.buy);
		if (buyButton != null)
			buyButton.setOnClickListener(new PurchaseClickListener(this));

		// Every view lookup below is null-checked before use, so a layout without one of these
		// views still binds the rest.
		ImageView imageView = (FitYCropXImageView) findViewById(R.id.toolbarImage);
		TextView name = (TextView) findViewById(R.id.name);
		TextView description = (TextView) findViewById(R.id.short_description);
		TextView longDescription = (TextView) findViewById(R.id.long_description);
		TextView originalPrice = (TextView) findViewById(R.id.orig_prize);
		TextView price = (TextView) findViewById(R.id.price);
		View subscription = (View) findViewById(R.id.subscription);
		TextView validFrom = (TextView) findViewById(R.id.valid_from);
		TextView validTo = (TextView) findViewById(R.id.valid_to);

		if (imageView != null) {
			// Only the first image URL is loaded. DiskCacheStrategy.ALL keeps both the fetched and
			// the transformed image on disk. An empty list hides the image view.
			if (!product.imageUrls.isEmpty()) {
				imageView.setVisibility(View.VISIBLE);
				RequestManager requestManager = Glide.with(this);
				String imageUrl = product.imageUrls.get(0);
				requestManager.load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
			} else imageView.setVisibility(View.GONE);
		}
		if (name != null)
			name.setText(product.description.name);
		if (description != null)
			description.setText(product.description.description);
		if (longDescription != null) {
			// API 24 and later use the flag-taking fromHtml with compact mode. Older devices fall
			// back to the single-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				longDescription.setText(Html.fromHtml(product.longDescription, Html.FROM_HTML_MODE_COMPACT));
			} else {
				longDescription.setText(Html.fromHtml(product.longDescription));
			}
		}

		if (originalPrice != null) {
			// The struck-through original price shows only for an unpurchased product whose price
			// differs from its discount price. For example, with a price of 10 and a discount
			// price of 7, the original 10 is struck through and the price field shows the
			// discounted value.
			if (!product.isPurchased() && product.price != product.discountPrice) {
				originalPrice.setText(product.formattedPrice);
				originalPrice.setVisibility(View.VISIBLE);
				originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else
				originalPrice.setVisibility(View.GONE);
		}

		if (price != null) {
			// A purchased product shows the "Purchased" string in capitals. Otherwise the price
			// field shows the discounted price with its case unchanged.
			price.setText(product.isPurchased() ? getString(R.string.Purchased) : product.formattedDiscountPrice);
			price.setAllCaps(product.isPurchased());
		}

		if (product.isPurchased()) {
			if (buyButton != null)
				buyButton.hide();
			// Validity dates appear only for an activated traffic subscription that has both
			// dates. Any other purchased product leaves the subscription view as the layout set
			// it.
			if (product.category == ProductCategory.TRAFFIC && product.type == ProductType.SUBSCRIPTION && product.activated && product.validFrom != null && product.validTo != null) {
				subscription.setVisibility(View.VISIBLE);
				if (validFrom != null)
					validFrom.setText(new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(product.validFrom));
				// Shows the last day of validity, one day before the end date
				if (validTo != null)
					validTo.setText(new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(product.validTo.getTime() - 1000L * 60L * 60L * 24L)));
			}
		} else
			subscription.setVisibility(View.GONE);

		// Task fragments are looked up by tag so a recreated activity reuses a running task and
		// reattaches its listener. The tag used for lookup and the tag used when adding must stay
		// identical. A newly added fragment gets its listener in onResumeFragments, before it starts loading.
		loginFragment = (LoginTaskFragment) getSupportFragmentManager().findFragmentByTag("LoginTaskFragment");
		if (loginFragment != null)
			loginFragment.setListener(loginCallback);
		else {
			loginFragment = new LoginTaskFragment();
			// commit() is asynchronous, so the fragment is attached after onCreate returns.
			getSupportFragmentManager().beginTransaction().add(loginFragment, "LoginTaskFragment").commit();
		}

		finishPurchaseFragment = (PurchaseSyncFragment) getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseTaskFragment");
		if (finishPurchaseFragment != null)
			finishPurchaseFragment.setListener(finishPurchaseCallback);
		else {
			finishPurchaseFragment = new PurchaseSyncFragment();
			getSupportFragmentManager().beginTransaction().add(finishPurchaseFragment, "FinishInAppPurchaseTaskFragment").commit();
		}

		// The billing helper is created only after the views and fragments are set up.
		purchaseHelper = new IabHelperWrapper(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (purchaseHelper != null) {
			purchaseHelper.disconnect();
			purchaseHelper = null;
		}
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		if (loginPending) {
			loginPending = false;
			// The listener is set before startLoading, so the task's callbacks reach this activity
			// instance and not one that was destroyed.
			loginFragment.setListener(loginCallback);
			loginFragment.startLoading();
		}
		if (finishPending) {
			finishPending = false;
			finishPurchaseFragment.setListener(finishPurchaseCallback);
			finishPurchaseFragment.startLoading();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					// Keeps any extras returned by the gateway and adds the purchased flag. A
					// result other than RESULT_OK leaves this screen open.
					Intent returnIntent = data != null ? data : new Intent();
					returnIntent.putExtra("productPurchased", true);
					setResult(resultCode, returnIntent);
					finish();
				}
				break;
			case 101:
				// After a handled sign-in result, the login task is only marked pending and is
				// started in onResumeFragments.
				if (GoogleLoginHelper.getInstance().handleSignInResult(data)) {
					loginPending = true;
				}
				break;
			case 102:
				// Request 102 leads into sign-in. On RESULT_OK the sign-in intent is launched, and
				// its answer arrives as case 101.
				if (resultCode == Activity.RESULT_OK) {
					Intent signInIntent = GoogleLoginHelper.getInstance().getSignInIntent();
					startActivityForResult(signInIntent, 101);
				}
				break;
			default:
				// Request codes other than 10, 101 and 102 go to the base activity.
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Progress for restoring purchases. onStart looks up the tag first so a recreated activity
	 * does not stack a second dialog. onComplete removes it with commitAllowingStateLoss so
	 * removal still happens after state was saved. onResult reopens the purchase list for this
	 * product id. FLAG_ACTIVITY_CLEAR_TOP closes the activities above it if it is already in the
	 * task.
	 */
	public DataCallback<DnxServicesAccount.LoginStatus> loginCallback
		= new DataCallback<DnxServicesAccount.LoginStatus>() {
		@Override
		public void onResult(DnxServicesAccount.LoginStatus result) {
			Intent intent = new Intent(InAppPurchaseDetail.this, InAppPurchase.class);
			intent.putExtra("productIdDetail", product.id);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		@Override
		public void onStart(String query) {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
			if (progressDialog == null)
				ProgressDialogFragment.newInstance(getString(R.string.Restoring_your_purchases)).show(getSupportFragmentManager(), "RestoringInAppPurchaseProgress");
		}

		@Override
		public void onComplete() {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("RestoringInAppPurchaseProgress");
			if (progressDialog != null) {
				getSupportFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
			}
		}
	};

	/**
	 * Same dialog handling under its own tag. On result this screen returns RESULT_OK with
	 * "productPurchased", in the same shape as request case 10.
	 */
	public DataCallback<Void> finishPurchaseCallback = new DataCallback<Void>() {
		@Override
		public void onResult(Void result) {
			Intent intent = new Intent();
			intent.putExtra("productPurchased", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		@Override
		public void onStart(String query) {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseProgress");
			if (progressDialog == null)
				ProgressDialogFragment.newInstance(getString(R.string.Finishing_your_purchase)).show(getSupportFragmentManager(), "FinishInAppPurchaseProgress");
		}

		@Override
		public void onComplete() {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("FinishInAppPurchaseProgress");
			if (progressDialog != null) {
				getSupportFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
			}
		}
	};
}
