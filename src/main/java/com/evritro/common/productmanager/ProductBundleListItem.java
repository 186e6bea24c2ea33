package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

/** A downloadable part of a product version. */
public class ProductBundleListItem extends ListItem {

	public ProductBundleListItem() {
		super();
	}

	public ProductBundleListItem(ListItem item) {
		super(item);
	}

	public ProductBundleListItem(Parcel source) {
		super(source);
	}

	public static final Parcelable.Creator<ProductBundleListItem> CREATOR = new Parcelable.Creator<ProductBundleListItem>() {
		public ProductBundleListItem createFromParcel(Parcel source) {
			return new ProductBundleListItem(source);
		}

		public ProductBundleListItem[] newArray(int size) {
			return new ProductBundleListItem[size];
		}
	};
}
