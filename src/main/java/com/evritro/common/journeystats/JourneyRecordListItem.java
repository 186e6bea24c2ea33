/*
 * Parcels a journey record after the ListItem fields: the type as its ordinal, then route,
 * purpose, distance, the two time strings, and the driver and vehicle ids, read back in the same
 * order.
 */
package com.evritro.common.journeystats;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

/** One recorded journey. Times are "yyyy-MM-dd HH:mm:ss", the distance is in metres. */
public class JourneyRecordListItem extends ListItem {

	public JourneyType type = JourneyType.PRIVATE;
	public String route = "";
	public String purpose = "";
	public int distance = 0;
	public String startTime = "";
	public String endTime = "";
	public int driverId = 0;
	public int vehicleId = 0;

	public JourneyRecordListItem() {
		super();
	}

	public JourneyRecordListItem(Parcel source) {
		super(source);
		// The type travels as its ordinal, so reordering JourneyType's constants changes what an
		// existing parcel decodes to, and an ordinal outside the enum throws
		// ArrayIndexOutOfBoundsException.
		type = JourneyType.values()[source.readInt()];
		route = source.readString();
		purpose = source.readString();
		distance = source.readInt();
		startTime = source.readString();
		endTime = source.readString();
		driverId = source.readInt();
		vehicleId = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// This must stay paired with the values()[...] lookup in the parcel constructor.
		dest.writeInt(type.ordinal());
		dest.writeString(route);
		dest.writeString(purpose);
		dest.writeInt(distance);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeInt(driverId);
		dest.writeInt(vehicleId);
	}

	public static final Parcelable.Creator<JourneyRecordListItem> CREATOR = new Parcelable.Creator<JourneyRecordListItem>() {
		public JourneyRecordListItem createFromParcel(Parcel source) {
			return new JourneyRecordListItem(source);
		}

		public JourneyRecordListItem[] newArray(int size) {
			return new JourneyRecordListItem[size];
		}
	};
}
