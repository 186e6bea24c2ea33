/*
 * Extends a product with its version: id, list row kind, activation, validity dates, image URLs
 * and bundles. The copy constructor keeps the same date objects, URL list and bundle list as the
 * source, so changes to them through one item show in the other. Parcels follow the
 * ProductListItem fields, write a missing date as 0, and write the bundles as a typed list that
 * ProductBundleListItem.CREATOR reads back.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.base.productlist.ProductStatus;

import com.evritro.common.model.ListItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * A version of a product, as listed in the e-shop and the downloads. Its list type is a bit set
 * beside ListItem's: PRODUCT_TYPE rows open the product's detail, PRODUCT_MENU_TYPE rows are menu
 * entries handled by their id.
 */
public class ProductVersionListItem extends ProductListItem {

	public enum ProductListAdapterType {
		/**
		 * Each value is a single bit, 0x400 and 0x800, so it can be tested with a mask against
		 * productListAdapterType.
		 */
		PRODUCT_TYPE(0x400),
		PRODUCT_MENU_TYPE(0x800);

		public final int value;

		ProductListAdapterType(int value) {
			this.value = value;
		}
	}

	public long productVersionId = 0;
	public int productListAdapterType = ProductListAdapterType.PRODUCT_TYPE.value;
	public boolean activated = false;
	public boolean visibleAfterPurchase = true;
	public Date validFrom = null;
	public Date validTo = null;
	public ArrayList<String> imageUrls = new ArrayList<>();
	public ArrayList<ProductBundleListItem> productBundles = new ArrayList<>();

	public ProductVersionListItem(ListItem item) {
		super(item);
		if (item instanceof ProductVersionListItem) {
			ProductVersionListItem version = (ProductVersionListItem) item;
			productVersionId = version.productVersionId;
			productListAdapterType = version.productListAdapterType;
			activated = version.activated;
			visibleAfterPurchase = version.visibleAfterPurchase;
			validFrom = version.validFrom;
			validTo = version.validTo;
			imageUrls = version.imageUrls;
			productBundles = version.productBundles;
		}
	}

	public ProductVersionListItem(Parcel source) {
		super(source);
		productVersionId = source.readLong();
		productListAdapterType = source.readInt();
		activated = source.readInt() != 0;
		visibleAfterPurchase = source.readInt() != 0;
		long from = source.readLong(), to = source.readLong();
		// 0 marks a missing date on both sides: writeToParcel writes 0 for null, and this line
		// reads 0 back as null.
		validFrom = from == 0 ? null : new Date(from);
		validTo = to == 0 ? null : new Date(to);
		// Both lists are appended to the empty instances that the field initializers create before
		// this constructor body runs.
		source.readStringList(imageUrls);
		source.readTypedList(productBundles, ProductBundleListItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(productVersionId);
		dest.writeInt(productListAdapterType);
		dest.writeInt(activated ? 1 : 0);
		dest.writeInt(visibleAfterPurchase ? 1 : 0);
		dest.writeLong(validFrom == null ? 0 : validFrom.getTime());
		dest.writeLong(validTo == null ? 0 : validTo.getTime());
		dest.writeStringList(imageUrls);
		dest.writeTypedList(productBundles);
	}

	public int getProductListAdapterType() {
		return productListAdapterType;
	}

	/**
	 * Returns this, so the call can be chained, e.g. right after the copy constructor.
	 */
	public ProductVersionListItem setProductListAdapterType(ProductListAdapterType type) {
		productListAdapterType = type.value;
		return this;
	}

	/**
	 * Any status other than AVAILABLE counts as purchased.
	 */
	public boolean isPurchased() {
		return status != ProductStatus.AVAILABLE;
	}

	public static final Parcelable.Creator<ProductVersionListItem> CREATOR = new Parcelable.Creator<ProductVersionListItem>() {
		public ProductVersionListItem createFromParcel(Parcel source) {
			return new ProductVersionListItem(source);
		}

		public ProductVersionListItem[] newArray(int size) {
			return new ProductVersionListItem[size];
		}
	};
}
