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

	public ProductBundleListItem(Parcel source) {
		super(source);
	}

	/** Takes the progress of its download: queued or running, installed, or ended without it. */
	public void updateResourceStatus(ResourceInfo info) {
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
