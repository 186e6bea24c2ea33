/*
 * Parcels a detour offer as its int array of crossings and then its start offset; the reading
 * constructor takes them back in that order.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

/** A detour the engine offers around traffic: the crossings it passes and where it starts. */
public class RouteProbeInfo implements Parcelable {

	/**
	 * The empty default means a new instance writes a zero-length array, not null.
	 */
	public int[] crosses = new int[0];
	public int offset = 0;

	public RouteProbeInfo() {
	}

	private RouteProbeInfo(Parcel in) {
		crosses = in.createIntArray();
		offset = in.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(crosses);
		out.writeInt(offset);
	}

	public static final Parcelable.Creator<RouteProbeInfo> CREATOR = new Parcelable.Creator<RouteProbeInfo>() {
		public RouteProbeInfo createFromParcel(Parcel in) {
			return new RouteProbeInfo(in);
		}

		public RouteProbeInfo[] newArray(int size) {
			return new RouteProbeInfo[size];
		}
	};
}
