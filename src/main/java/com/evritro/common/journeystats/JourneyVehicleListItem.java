/*
 * Parcels a vehicle as the ListItem fields followed by its licence number and fuel type, which the
 * parcel constructor reads back in that order.
 */
package com.evritro.common.journeystats;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

/** A vehicle of the journey records; its name is the description's name. */
public class JourneyVehicleListItem extends ListItem {

	public String licenseNumber = "";
	public String fuelType = "";

	public JourneyVehicleListItem() {
		super();
	}

	public JourneyVehicleListItem(Parcel source) {
		// The base fields come first, matching writeToParcel, which calls the superclass before
		// writing the two strings.
		super(source);
		licenseNumber = source.readString();
		fuelType = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(licenseNumber);
		dest.writeString(fuelType);
	}

	public static final Parcelable.Creator<JourneyVehicleListItem> CREATOR = new Parcelable.Creator<JourneyVehicleListItem>() {
		public JourneyVehicleListItem createFromParcel(Parcel source) {
			return new JourneyVehicleListItem(source);
		}

		public JourneyVehicleListItem[] newArray(int size) {
			return new JourneyVehicleListItem[size];
		}
	};
}
