package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.productlist.DownloaderStatus;

/** Progress of a resource being downloaded or installed. */
public class ResourceInfo implements Parcelable {

	public DownloaderStatus state = DownloaderStatus.QUEUED;
	public long size = 0;
	public long progress = 0;

	public ResourceInfo() {
	}

	public ResourceInfo(ResourceInfo other) {
		state = other.state;
		size = other.size;
		progress = other.progress;
	}

	private ResourceInfo(Parcel in) {
		state = DownloaderStatus.values()[in.readInt()];
		size = in.readLong();
		progress = in.readLong();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(state.ordinal());
		out.writeLong(size);
		out.writeLong(progress);
	}

	public static final Parcelable.Creator<ResourceInfo> CREATOR = new Parcelable.Creator<ResourceInfo>() {
		public ResourceInfo createFromParcel(Parcel in) {
			return new ResourceInfo(in);
		}

		public ResourceInfo[] newArray(int size) {
			return new ResourceInfo[size];
		}
	};
}
