/*
 * Holds one resource's download state, sizes and identifiers as plain public fields, copies them
 * field by field, and carries them across a Parcel. writeToParcel and the private Parcel
 * constructor must handle the same seven values in the same order. The three enums travel as their
 * ordinals, so both sides need the same enum declarations.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.productlist.DownloaderStatus;
import app.productlist.ProductDownloadStatus;
import app.productlist.ProductSource;

/**
 * Progress of a resource being downloaded or installed: the installer's data, a bundle (id) or one
 * of its file groups (groupId).
 */
public class ResourceInfo implements Parcelable {

	public DownloaderStatus state = DownloaderStatus.QUEUED;
	public long size = 0;
	public long progress = 0;
	public int id = 0;
	public int groupId = 0;
	public ProductSource productFileGroup = ProductSource.BASE;
	public ProductDownloadStatus status = ProductDownloadStatus.NOT_INSTALLED;

	public ResourceInfo() {
	}

	/**
	 * Copies all seven fields one by one, so a later assignment to a field of the copy leaves the
	 * other object untouched.
	 */
	public ResourceInfo(ResourceInfo other) {
		state = other.state;
		size = other.size;
		progress = other.progress;
		id = other.id;
		groupId = other.groupId;
		productFileGroup = other.productFileGroup;
		status = other.status;
	}

	private ResourceInfo(Parcel in) {
		// Each ordinal indexes values(); an ordinal outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		state = DownloaderStatus.values()[in.readInt()];
		size = in.readLong();
		progress = in.readLong();
		id = in.readInt();
		groupId = in.readInt();
		productFileGroup = ProductSource.values()[in.readInt()];
		status = ProductDownloadStatus.values()[in.readInt()];
	}

	public DownloaderStatus getDownloaderStatus() {
		return state;
	}

	public long getTotalSize() {
		return size;
	}

	public long getDownloadedSize() {
		return progress;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(state.ordinal());
		out.writeLong(size);
		out.writeLong(progress);
		out.writeInt(id);
		out.writeInt(groupId);
		out.writeInt(productFileGroup.ordinal());
		out.writeInt(status.ordinal());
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
