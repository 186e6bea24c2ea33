/*
 * Moves one route variant across a Parcel. The private constructor passes each read straight into
 * the public constructor, which stores the arrays and the list as given, without copying them.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A route variant: its time, length and traffic delay, the road segments it uses and its maps. */
public class RouteInfo implements Parcelable {

	public int id;
	public String time;
	public int timeInSeconds;
	public String distance;
	public String delay;
	public int delayInSeconds;
	public long[] segments;
	public List<String> mapNames;

	public RouteInfo(int id, String time, int timeInSeconds, String distance, String delay, int delayInSeconds,
			long[] segments, List<String> mapNames) {
		this.id = id;
		this.time = time;
		this.timeInSeconds = timeInSeconds;
		this.distance = distance;
		this.delay = delay;
		this.delayInSeconds = delayInSeconds;
		this.segments = segments;
		this.mapNames = mapNames;
	}

	/**
	 * Java evaluates arguments left to right, so these reads follow the order in which
	 * writeToParcel writes the fields.
	 */
	private RouteInfo(Parcel in) {
		this(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readInt(),
				in.createLongArray(), in.createStringArrayList());
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(time);
		out.writeInt(timeInSeconds);
		out.writeString(distance);
		out.writeString(delay);
		out.writeInt(delayInSeconds);
		out.writeLongArray(segments);
		// A null map list is written as an empty one, so a route read back from a parcel has an
		// empty list, not null.
		out.writeStringList(mapNames == null ? new ArrayList<>() : mapNames);
	}

	public static final Parcelable.Creator<RouteInfo> CREATOR = new Parcelable.Creator<RouteInfo>() {
		public RouteInfo createFromParcel(Parcel in) {
			return new RouteInfo(in);
		}

		public RouteInfo[] newArray(int size) {
			return new RouteInfo[size];
		}
	};
}
