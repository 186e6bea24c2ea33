/*
 * Carries one traffic section of a route across a Parcel and between copies. The copy constructor
 * gives the copy its own delay type list, but the event, the targets array and the segment array
 * are the same objects as in the source, so changing an element through one item shows in the
 * other. The parcel constructor reads in the order writeToParcel writes: four ints, the delay
 * list, the event, a count followed by that many targets, then the segment array.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.TargetItem;

import java.util.ArrayList;

/**
 * A section of the current route with its traffic: type (0 free flow, higher is slower), delay
 * and time in tenths of a second, distance from the start in centimetres, the delay types, the
 * traffic event, the cameras and events on it, and its road segments.
 */
public class CongestionItem implements Parcelable {

	public int type = 0;
	public int delay = 0;
	public int time = 0;
	public int distance = 0;
	public ArrayList<Integer> delayTypes = new ArrayList<>();
	public CongestionTargetItem event = new CongestionTargetItem();
	public CongestionTargetItem[] targets = new CongestionTargetItem[0];
	public long[] segment = new long[0];

	public CongestionItem() {
	}

	public CongestionItem(CongestionItem other) {
		type = other.type;
		delay = other.delay;
		time = other.time;
		distance = other.distance;
		delayTypes = new ArrayList<>(other.delayTypes);
		event = other.event;
		targets = other.targets;
		segment = other.segment;
	}

	public CongestionItem(Parcel source) {
		type = source.readInt();
		delay = source.readInt();
		time = source.readInt();
		distance = source.readInt();
		// readList appends into the empty list made by the field initializer; the Integer class
		// loader lets the boxed values be rebuilt.
		source.readList(delayTypes, Integer.class.getClassLoader());
		event = readTarget(source);
		// The count that writeToParcel writes before the targets sizes the array, so zero targets
		// read back as an empty array.
		targets = new CongestionTargetItem[source.readInt()];
		for (int i = 0; i < targets.length; i++)
			targets[i] = readTarget(source);
		segment = source.createLongArray();
	}

	public int getType() {
		return type;
	}

	static CongestionTargetItem readTarget(Parcel source) {
		// Each target is a TargetItem parcel followed by one int for distanceOnRoute; writeTarget
		// lays them out in the same order, so the two methods must change together.
		CongestionTargetItem target = new CongestionTargetItem(TargetItem.CREATOR.createFromParcel(source));
		target.distanceOnRoute = source.readInt();
		return target;
	}

	static void writeTarget(Parcel dest, CongestionTargetItem target) {
		target.writeToParcel(dest, 0);
		dest.writeInt(target.distanceOnRoute);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(delay);
		dest.writeInt(time);
		dest.writeInt(distance);
		dest.writeList(delayTypes);
		writeTarget(dest, event);
		dest.writeInt(targets.length);
		for (CongestionTargetItem target : targets)
			writeTarget(dest, target);
		dest.writeLongArray(segment);
	}

	public static final Creator<CongestionItem> CREATOR = new Creator<CongestionItem>() {
		@Override
		public CongestionItem createFromParcel(Parcel source) {
			return new CongestionItem(source);
		}

		@Override
		public CongestionItem[] newArray(int size) {
			return new CongestionItem[size];
		}
	};
}
