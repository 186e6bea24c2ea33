/*
 * Holds a position as two ints in degrees times 10^7 and parcels them latitude first. The double
 * constructor takes longitude first and the int constructor takes latitude first, so the argument
 * types of a call decide which order applies.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

/** A WGS-84 position in degrees times 10^7, as the engine keeps it. */
public class WgsPosition implements Parcelable {

	public int latitude;
	public int longitude;

	public WgsPosition() {
	}

	/** From degrees, longitude first. */
	public WgsPosition(double longitude, double latitude) {
		set((int) Math.round(longitude * 1e7), (int) Math.round(latitude * 1e7));
	}

	/** From degrees times 10^7, latitude first. */
	public WgsPosition(int latitude, int longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Degrees times 10^7, longitude first. */
	public void set(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	/** 0, 0 stands for no position. */
	public boolean isValid() {
		return latitude != 0 || longitude != 0;
	}

	/** Great-circle distance in metres. */
	public static float distanceBetween(WgsPosition a, WgsPosition b) {
		double lat1 = Math.toRadians(a.latitude / 1e7), lat2 = Math.toRadians(b.latitude / 1e7);
		// The longitude difference is taken as a long so that subtracting two scaled values near
		// the antimeridian cannot overflow an int, e.g. 1,799,000,000 minus -1,799,000,000.
		double dLat = lat2 - lat1, dLon = Math.toRadians(((long) b.longitude - a.longitude) / 1e7);
		// This is the haversine term. For two points on one meridian 0.001 degrees of latitude
		// apart, h is about 7.6e-11 and the result is about 111 metres.
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Clamping sqrt(h) to 1 keeps asin defined when rounding pushes it just above 1 for nearly
		// antipodal points; 6371008.8 is the mean Earth radius in metres.
		return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	private WgsPosition(Parcel in) {
		latitude = in.readInt();
		longitude = in.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(latitude);
		out.writeInt(longitude);
	}

	public static final Parcelable.Creator<WgsPosition> CREATOR = new Parcelable.Creator<WgsPosition>() {
		public WgsPosition createFromParcel(Parcel in) {
			return new WgsPosition(in);
		}

		public WgsPosition[] newArray(int size) {
			return new WgsPosition[size];
		}
	};
}
