/*
 * Describes one bundle of a product version, with its sizes, install and download state, and file
 * groups, and moves it across a Parcel. The three enums travel by name, so renaming a constant
 * breaks existing parcels while reordering constants does not. updateResourceStatus folds a
 * downloader report into the bundle's own status, and the parcel constructor does its reading
 * through the overridable readFromParcel.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.productlist.DownloaderStatus;
import app.productlist.ProductDownloadStatus;
import app.productlist.ProductSource;

import com.evritro.common.model.ListItem;

import java.util.ArrayList;

/** A downloadable part of a product version. */
public class ProductBundleListItem extends ListItem {

	public long productVersionId = 0;
	public long compressedSize = 0;
	public long uncompressedSize = 0;
	public long downloadedSize = 0;
	public boolean isRequired = false;
	public ProductDownloadStatus status = ProductDownloadStatus.NOT_INSTALLED;
	public DownloaderStatus downloaderStatus = DownloaderStatus.QUEUED;
	public ProductSource productFileGroupType = ProductSource.BASE;
	/** The bundle can be installed in parts: its file groups. */
	public boolean partialDownloadAvailable = false;
	public ArrayList<ResourceInfo> fileGroups = new ArrayList<>();
	public int version = 0;
	public int revision = 0;

	public ProductBundleListItem() {
		super();
	}

	public ProductBundleListItem(ListItem item) {
		super(item);
	}

	/**
	 * There is no explicit super(source) here, so the implicit super() and this class's field
	 * initializers, including the empty fileGroups list, run before readFromParcel reads into
	 * them.
	 */
	public ProductBundleListItem(Parcel source) {
		readFromParcel(source);
	}

	/** Read after the field initializers, as BundleActionItem reads its action after these. */
	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		productVersionId = source.readLong();
		compressedSize = source.readLong();
		uncompressedSize = source.readLong();
		downloadedSize = source.readLong();
		isRequired = source.readInt() != 0;
		// valueOf throws IllegalArgumentException if the written name is not a constant of this
		// enum.
		status = ProductDownloadStatus.valueOf(source.readString());
		downloaderStatus = DownloaderStatus.valueOf(source.readString());
		productFileGroupType = ProductSource.valueOf(source.readString());
		partialDownloadAvailable = source.readInt() != 0;
		// readList appends to the existing fileGroups list rather than replacing it.
		source.readList(fileGroups, ResourceInfo.class.getClassLoader());
		version = source.readInt();
		revision = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(productVersionId);
		dest.writeLong(compressedSize);
		dest.writeLong(uncompressedSize);
		dest.writeLong(downloadedSize);
		dest.writeInt(isRequired ? 1 : 0);
		dest.writeString(status.name());
		dest.writeString(downloaderStatus.name());
		dest.writeString(productFileGroupType.name());
		dest.writeInt(partialDownloadAvailable ? 1 : 0);
		dest.writeList(fileGroups);
		dest.writeInt(version);
		dest.writeInt(revision);
	}

	/** Takes the progress of its download: queued or running, installed, or ended without it. */
	public void updateResourceStatus(ResourceInfo info) {
		// The state and the downloaded byte count are taken as reported. Every state other than
		// INSTALLED and CANCELLED, QUEUED included, then sets DOWNLOADING.
		downloaderStatus = info.state;
		downloadedSize = info.progress;
		switch (info.state) {
			case INSTALLED:
				status = ProductDownloadStatus.INSTALLED;
				break;
			case CANCELLED:
				status = ProductDownloadStatus.NOT_INSTALLED;
				break;
			default:
				status = ProductDownloadStatus.DOWNLOADING;
		}
	}

	public static final Parcelable.Creator<ProductBundleListItem> CREATOR = new Parcelable.Creator<ProductBundleListItem>() {
		public ProductBundleListItem createFromParcel(Parcel source) {
			return new ProductBundleListItem(source);
		}

		public ProductBundleListItem[] newArray(int size) {
			return new ProductBundleListItem[size];
		}
	};
}
