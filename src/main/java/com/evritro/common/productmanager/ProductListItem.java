/*
 * Describes an e-shop product, copies it from another ListItem and moves it across a Parcel. The
 * copy constructor takes the product fields only when the source is itself a ProductListItem; from
 * a plain ListItem it keeps just the base fields and the defaults. Parcels carry the three enums
 * as ordinals and the flag as 0 or 1, read back in the order they are written.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.base.productlist.ProductStatus;
import app.navigation.ui.productlist.ProductCategory;
import app.navigation.ui.productlist.ProductType;

import com.evritro.common.model.ListItem;

/** A product of the e-shop with its prices. */
public class ProductListItem extends ListItem {

	public String sku = "";
	public int eshopId = 0;
	public ProductType type = ProductType.OTHER;
	public ProductCategory category = ProductCategory.OTHER;
	public ProductStatus status = ProductStatus.AVAILABLE;
	/**
	 * The numeric prices are kept beside their display strings; this class never derives one from
	 * the other.
	 */
	public double price = 0;
	public double discountPrice = 0;
	public String formattedPrice = "";
	public String formattedDiscountPrice = "";
	public String longDescription = "";
	public boolean isPlatformIAPManaged = false;

	public ProductListItem() {
		super();
	}

	public ProductListItem(ListItem item) {
		super(item);
		// A ProductVersionListItem also passes this test, so its product fields are copied too.
		if (item instanceof ProductListItem) {
			ProductListItem product = (ProductListItem) item;
			sku = product.sku;
			eshopId = product.eshopId;
			type = product.type;
			category = product.category;
			status = product.status;
			price = product.price;
			discountPrice = product.discountPrice;
			formattedPrice = product.formattedPrice;
			formattedDiscountPrice = product.formattedDiscountPrice;
			longDescription = product.longDescription;
			isPlatformIAPManaged = product.isPlatformIAPManaged;
		}
	}

	public ProductListItem(Parcel source) {
		super(source);
		sku = source.readString();
		eshopId = source.readInt();
		// Ordinals tie a parcel to each enum's constant order, and an out-of-range ordinal throws
		// ArrayIndexOutOfBoundsException.
		type = ProductType.values()[source.readInt()];
		category = ProductCategory.values()[source.readInt()];
		status = ProductStatus.values()[source.readInt()];
		price = source.readDouble();
		discountPrice = source.readDouble();
		formattedPrice = source.readString();
		formattedDiscountPrice = source.readString();
		longDescription = source.readString();
		isPlatformIAPManaged = source.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(sku);
		dest.writeInt(eshopId);
		dest.writeInt(type.ordinal());
		dest.writeInt(category.ordinal());
		dest.writeInt(status.ordinal());
		dest.writeDouble(price);
		dest.writeDouble(discountPrice);
		dest.writeString(formattedPrice);
		dest.writeString(formattedDiscountPrice);
		dest.writeString(longDescription);
		dest.writeInt(isPlatformIAPManaged ? 1 : 0);
	}

	public static final Parcelable.Creator<ProductListItem> CREATOR = new Parcelable.Creator<ProductListItem>() {
		public ProductListItem createFromParcel(Parcel source) {
			return new ProductListItem(source);
		}

		public ProductListItem[] newArray(int size) {
			return new ProductListItem[size];
		}
	};
}
