/*
 * Carries a discount across a Parcel, writing the end date as epoch milliseconds and building a
 * new Date from them on reading.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** A discount on a product: the product's SKU and the day the offer ends. */
public class DiscountCode implements Parcelable {
	public String sku = "";
	public Date validTo = new Date();

	/**
	 * Unlike the copy constructor, this one keeps the given Date object itself.
	 */
	public DiscountCode(String sku, Date validTo) {
		this.sku = sku;
		this.validTo = validTo;
	}

	/**
	 * The date is copied into a new object, so changing the copy's validTo leaves the source's
	 * untouched; the sku needs no copy because strings are immutable.
	 */
	public DiscountCode(DiscountCode other) {
		this.sku = other.sku;
		this.validTo = new Date(other.validTo.getTime());
	}

	public DiscountCode(Parcel source) {
		this.sku = source.readString();
		this.validTo = new Date(source.readLong());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sku);
		dest.writeLong(validTo.getTime());
	}

	public static final Creator<DiscountCode> CREATOR = new Creator<DiscountCode>() {
		@Override
		public DiscountCode createFromParcel(Parcel source) {
			return new DiscountCode(source);
		}

		@Override
		public DiscountCode[] newArray(int size) {
			return new DiscountCode[size];
		}
	};
}
