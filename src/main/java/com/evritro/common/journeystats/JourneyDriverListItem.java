/*
 * Parcels a driver as the ListItem fields followed by first name, last name and company. The
 * parcel constructor and writeToParcel must keep that order, because a shift would hand every
 * later string to the wrong field.
 */
package com.evritro.common.journeystats;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

/** A driver of the journey records. */
public class JourneyDriverListItem extends ListItem {

	public String firstName = "";
	public String lastName = "";
	public String company = "";

	public JourneyDriverListItem() {
		super();
	}

	public JourneyDriverListItem(Parcel source) {
		// The base fields are read first because writeToParcel writes them first.
		super(source);
		firstName = source.readString();
		lastName = source.readString();
		company = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(company);
	}

	public static final Parcelable.Creator<JourneyDriverListItem> CREATOR = new Parcelable.Creator<JourneyDriverListItem>() {
		public JourneyDriverListItem createFromParcel(Parcel source) {
			return new JourneyDriverListItem(source);
		}

		public JourneyDriverListItem[] newArray(int size) {
			return new JourneyDriverListItem[size];
		}
	};
}
