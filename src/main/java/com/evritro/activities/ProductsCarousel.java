/*
 * Builds a three-page product carousel from the products and discounts passed in the launching
 * intent, and keeps a price line and a buy button in step with the selected page. onCreate reads
 * the extras and picks the matching products. It wraps each product in a page fragment made by
 * createProductFragment and puts the pages in a CarouselAdapter keyed 0 to 2. A tab listener turns
 * tab selection into page changes and calls updatePriceViews for that page's product, while the
 * buy button sends the selected page's product id to InAppPurchase. The listener is added in
 * onCreate and removed in onDestroy.
 */
package com.evritro.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseToolbarActivity;
import app.productlist.ParcelableKey;
import app.core.base.productlist.ProductStatus;
import app.ui.ProductCarouselPageFragment;

import com.evritro.common.productmanager.DiscountCode;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.navigation.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/** Promo carousel for showing information during in-app purchase process
 */
public class ProductsCarousel extends BaseToolbarActivity implements ProductCarouselPageFragment.CarouselCallbacks {

	/**
	 * Serves page fragments straight from a position-keyed map. The count is the map size, so keys
	 * must run from 0 to size minus one, and a missing key makes getItem return null.
	 */
	public class CarouselAdapter extends FragmentPagerAdapter {
		
		/**
		 * Replaced as a whole in onCreate; the buy button and the tab listener also read it by tab
		 * position.
		 */
		public java.util.Map<Integer, ProductCarouselPageFragment> fragments = new HashMap<Integer, ProductCarouselPageFragment>();
		
		public CarouselAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
	
	/** Notification type extra for this activity */
	public static final String NOTIFICATION_TYPE_EXTRA = "notificationType";
	/** Products for this activity */
	public static final String NOTIFICATION_PRODUCTS_EXTRA = "notificationProducts";
	/** Product discounts for this activity */
	public static final String NOTIFICATION_PRODUCT_DISCOUNTS_EXTRA = "notificationProductDiscounts";
	/** Product viewer notification reason */
	public int notificationType = 0;
	/** Array of products to be shown */
	public ArrayList<ProductListItem> products = new ArrayList<ProductListItem>();
	/** Array of discounts to be shown */
	public ArrayList<DiscountCode> discounts = new ArrayList<DiscountCode>();
	
	public TextView priceView;
	public TextView discountView;
	public Button buyButton;
	public ViewPager viewPager;
	public CarouselAdapter carouselAdapter;
	public TabLayout tabLayout;
	public TabLayout.OnTabSelectedListener tabSelectedListener;
	
	/**
	 * Changes the given product in place before packing it: longDescription is cleared, and known
	 * SKUs get a localized name and carousel icon. The basic SKU is marked PURCHASED, so
	 * updatePriceViews shows it as Free. The fragment receives the product, discount, notification
	 * type and feature list as arguments, and this activity as its listener.
	 */
	public final ProductCarouselPageFragment createProductFragment(ProductListItem product, DiscountCode discount, int notificationType) {
		
		product.longDescription = "";

		// Set the texts and images
		switch (product.sku) {
		case "evritro.navigation.basic":
			product.description.name = getString(R.string.Basic_navigation);
			product.setIconResourceId(R.drawable.carousel_basic);
			product.status = ProductStatus.PURCHASED;
			break;
		case "2.evritro.navigation.premium":
			product.description.name = getString(R.string.Premium_navigation);
			product.setIconResourceId(R.drawable.carousel_premium);
			break;
		case "2.evritro.navigation.traffic.europe.3r":
			product.description.name = getString(R.string.Real_time_traffic_information_with_Premium_navigation);
			product.setIconResourceId(R.drawable.carousel_premium_traffic);
			break;
		case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
		case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
		case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
			// Only the trial promo SKUs get a long description, which puts the product's
			// formattedPrice into the localized full-price text.
			product.longDescription = String.format(Locale.getDefault(), getString(R.string.Full_price_of_real_time_traffic_information_with_Premium_navigation_is_), product.formattedPrice);
			product.description.name = getString(R.string.Real_time_traffic_information_with_Premium_navigation);
			product.setIconResourceId(R.drawable.carousel_premium_traffic);
			break;

		default:
			break;
		}
		// Construct list of features
		ArrayList<ParcelableKey> features = new ArrayList<ParcelableKey>();
		switch (product.sku) {
		case "2.evritro.navigation.premium":
			features.add(new ParcelableKey(getString(R.string.promo_carousel_real_time_traffic),0));
			features.add(new ParcelableKey(getString(R.string.promo_carousel_traffic_cameras),2));
			features.add(new ParcelableKey(getString(R.string.promo_carousel_voice_navigation),2));
			break;
		case "2.evritro.navigation.traffic.europe.3r":
		case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
		case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
		case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
			features.add(new ParcelableKey(getString(R.string.promo_carousel_real_time_traffic),2));
			features.add(new ParcelableKey(getString(R.string.promo_carousel_traffic_cameras),2));
			features.add(new ParcelableKey(getString(R.string.promo_carousel_voice_navigation),2));
			break;
		default:
			features.add(new ParcelableKey(getString(R.string.promo_carousel_real_time_traffic),0));
			features.add(new ParcelableKey(getString(R.string.promo_carousel_basic_traffic_cameras),1));
			features.add(new ParcelableKey(getString(R.string.promo_carousel_basic_voice_navigation),1));
			break;
		}
		// Route planning and offline maps are appended with level 2 for every SKU, so each page
		// lists five features.
		features.add(new ParcelableKey(getString(R.string.promo_carousel_route_planning),2));
		features.add(new ParcelableKey(getString(R.string.promo_carousel_offline_maps),2));
		
		ProductCarouselPageFragment fragmentObj = new ProductCarouselPageFragment();
		
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        bundle.putParcelable("discount", discount);
        bundle.putInt("notificationType", notificationType);
        bundle.putParcelableArrayList("features", features);
        fragmentObj.setArguments(bundle);
        fragmentObj.carouselListener = this;
        
        return fragmentObj;
	}

	/**
	 * For an AVAILABLE product, shows the discounted price and the buy button, plus the full price
	 * in the discount view only when discountPrice differs from price. Any other status hides both
	 * and shows Free for the basic SKU or Purchased otherwise, in capitals.
	 */
	public final void updatePriceViews(ProductListItem item) {
		if (item.status == ProductStatus.AVAILABLE) {
			priceView.setText(item.formattedDiscountPrice);
			priceView.setAllCaps(false);
			if (item.discountPrice != item.price) {
				discountView.setText(String.valueOf(item.formattedPrice));
				discountView.setVisibility(View.VISIBLE);
			} else {
				discountView.setVisibility(View.GONE);
			}
			buyButton.setVisibility(View.VISIBLE);
		} else {
			if (item.sku.equals("evritro.navigation.basic")) {
				priceView.setText(getString(R.string.Free));
			} else {
				priceView.setText(getString(R.string.Purchased));
			}
			priceView.setAllCaps(true);
			discountView.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_carousel);
		
		Intent intent = getIntent();
		// Missing extras leave the defaults: type 0 and empty lists.
		notificationType = intent.getIntExtra(NOTIFICATION_TYPE_EXTRA, 0);
		if (getIntent().hasExtra(NOTIFICATION_PRODUCTS_EXTRA)) {
			products = getIntent().getParcelableArrayListExtra(NOTIFICATION_PRODUCTS_EXTRA);
		}
		if (getIntent().hasExtra(NOTIFICATION_PRODUCT_DISCOUNTS_EXTRA)) {
			discounts = getIntent().getParcelableArrayListExtra(NOTIFICATION_PRODUCT_DISCOUNTS_EXTRA);
		}
		
		priceView = findViewById(R.id.price);
		discountView = findViewById(R.id.discount);
		// Strike-through marks the discount view's text as the old full price.
		if (discountView != null)
			discountView.setPaintFlags(discountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		buyButton = (Button)findViewById(R.id.buy);
		if (buyButton != null)
			buyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	Intent intent;
		        	intent = new Intent(ProductsCarousel.this,InAppPurchase.class);
					// carouselAdapter and tabLayout are assigned later in onCreate; this runs only
					// on a click, after both exist. If no fragment sits at the selected position,
					// nothing starts.
					ProductCarouselPageFragment fragment = carouselAdapter.fragments.get(tabLayout.getSelectedTabPosition());
					if (fragment != null) {
						intent.putExtra("productIdDetail",fragment.getProduct().id);
						startActivity(intent);
					}
				}
		});
		
		carouselAdapter = new CarouselAdapter(getSupportFragmentManager());
		HashMap<Integer, ProductCarouselPageFragment> fragmentsMap = new HashMap<Integer, ProductCarouselPageFragment>();
		
		// Placeholder items carrying only a SKU stand in for any page whose product is not in the
		// intent list.
		ProductListItem premiumDiscountItem1 = new ProductListItem();
		premiumDiscountItem1.sku = "2.evritro.navigation.traffic.europe.3r.trialpromo.1";
		ProductListItem premiumItem = new ProductListItem();
		premiumItem.sku = "2.evritro.navigation.premium";
		ProductListItem basicItem = new ProductListItem();
		basicItem.sku = "evritro.navigation.basic";

		DiscountCode premiumDiscountCode = null;
		DiscountCode basicDiscountCode = null;

		// Match the products to the product list and make copies
		for (ProductListItem item : products) {
			switch (item.sku) {
			case "2.evritro.navigation.premium":
				premiumItem = new ProductListItem(item);
				break;
			case "2.evritro.navigation.traffic.europe.3r":
			case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
			case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
			case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
				premiumDiscountItem1 = new ProductListItem(item);
				break;
			default:
				break;
			}

			// The discount scan runs once per product, so an empty product list picks up no
			// discount. The last discount per group wins: one for the premium SKU goes to page 1,
			// and one for any traffic SKU goes to page 0.
			if (discounts != null)
				for (DiscountCode discount : discounts) {
					switch (discount.sku) {
					case "2.evritro.navigation.premium":
						basicDiscountCode = new DiscountCode(discount);
						break;
					case "2.evritro.navigation.traffic.europe.3r":
					case "2.evritro.navigation.traffic.europe.3r.trialpromo.1":
					case "2.evritro.navigation.traffic.europe.3r.trialpromo.2":
					case "2.evritro.navigation.traffic.europe.3r.trialpromo.3":
						premiumDiscountCode = new DiscountCode(discount);
						break;
					default:
						break;
					}
				}
		}
		// Page order is fixed: the traffic or trial product at 0, premium at 1, and basic at 2
		// with no discount.
		fragmentsMap.put(0,createProductFragment(premiumDiscountItem1,premiumDiscountCode,notificationType));
		fragmentsMap.put(1,createProductFragment(premiumItem,basicDiscountCode,notificationType));
		fragmentsMap.put(2,createProductFragment(basicItem,null,notificationType));
		carouselAdapter.fragments = fragmentsMap;
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(carouselAdapter);
		tabLayout = findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);
		// Wraps the standard tab-to-page listener so selecting a tab still moves the pager, then
		// refreshes the price views for that page's product.
		final TabLayout.OnTabSelectedListener pageListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
		tabSelectedListener = new TabLayout.OnTabSelectedListener () {
            public void onTabReselected(TabLayout.Tab tab) {
            	pageListener.onTabReselected(tab);
            }
            public void onTabUnselected(TabLayout.Tab tab) {
            	pageListener.onTabUnselected(tab);
            }
            public void onTabSelected(TabLayout.Tab tab) {
            	pageListener.onTabSelected(tab);
        		ProductCarouselPageFragment fragment = carouselAdapter.fragments.get(tab.getPosition());
        		if (fragment != null) {
        			ProductListItem item = fragment.getProduct();
        			if (item != null) {
        				updatePriceViews(item);
        			}
        		}
            }
		};
		tabLayout.addOnTabSelectedListener(tabSelectedListener);
		
		// Setup the defaults
		viewPager.setCurrentItem(0,false);
		// Page 0 starts selected without a tab change reaching the custom listener, so its prices
		// are filled here directly.
		updatePriceViews(fragmentsMap.get(0).getProduct());
	}


	@Override
	public void onDestroy() {
		// Removes the listener added in onCreate, whose anonymous class refers back to this
		// activity.
		if (tabLayout != null && tabSelectedListener != null)
			tabLayout.removeOnTabSelectedListener(tabSelectedListener);
		super.onDestroy();
	}
}
