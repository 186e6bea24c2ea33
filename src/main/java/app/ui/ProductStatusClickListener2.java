/*
 * Routes the action button of a product bundle row to the downloader fragment, by the item's
 * download status. The row is fetched by position from the fragment's items2, and a position
 * outside the list yields no item and no action. Each handled status passes the item and its
 * productFileGroupType to onBundleInstalled, onBundleSelected or downloadFileGroup.
 */
package app.ui;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.fragments.FragmentProductBundleExtensionsDownloader;

import app.productlist.DownloaderStatus;
import app.productlist.ProductBundleAdapter;
import app.productlist.ProductDownloadStatus;
import app.productlist.ProductSource;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProductStatusClickListener2 implements ProductBundleAdapter.ActionListener {

	public ProductStatusClickListener2(final FragmentProductBundleExtensionsDownloader downloader) {
		this.fragment = downloader;
	}

	@Override
	public final void onAction(final int position) {
		List<ProductBundleListItem> mItems = fragment.items2;
		// The Kotlin runtime check throws at once if items2 is null.
		Intrinsics.checkNotNullExpressionValue(mItems, "items2");
		// getOrNull returns null for a negative or too large position instead of throwing.
		ProductBundleListItem item = kotlin.collections.CollectionsKt.getOrNull(mItems, position);
		ProductDownloadStatus status;
		if (item != null) {
			status = item.status;
		} else {
			status = null;
		}
		if (status != null) {
			// cases are ordinals of the download status
			switch (status.ordinal()) {
				case 1: {
					FragmentProductBundleExtensionsDownloader downloader = this.fragment;
					ProductSource productFileGroupType = item.productFileGroupType;
					// Each branch requires productFileGroupType to be non-null and throws
					// otherwise.
					Intrinsics.checkNotNullExpressionValue(productFileGroupType, "item.productFileGroupType");
					downloader.onBundleInstalled(item, productFileGroupType);
					break;
				}
				case 2:
				case 3: {
					FragmentProductBundleExtensionsDownloader downloader2 = this.fragment;
					ProductSource productFileGroupType2 = item.productFileGroupType;
					Intrinsics.checkNotNullExpressionValue(productFileGroupType2, "item.productFileGroupType");
					downloader2.onBundleSelected(item, productFileGroupType2);
					break;
				}
				case 4: {
					// Under this status the downloader status decides. Ordinals 8 to 12 go to
					// onBundleInstalled and return, while any other value or a null
					// downloaderStatus falls through to downloadFileGroup.
					DownloaderStatus downloaderStatus = item.downloaderStatus;
					if (downloaderStatus != null) {
						switch (downloaderStatus.ordinal()) {
							case 8:
							case 9:
							case 10:
							case 11:
							case 12: {
								FragmentProductBundleExtensionsDownloader downloader5 = this.fragment;
								ProductSource productFileGroupType5 = item.productFileGroupType;
								Intrinsics.checkNotNullExpressionValue(productFileGroupType5, "item.productFileGroupType");
								downloader5.onBundleInstalled(item, productFileGroupType5);
								return;
							}
							default:
								break;
						}
					}
					FragmentProductBundleExtensionsDownloader downloader4 = this.fragment;
					ProductSource productFileGroupType4 = item.productFileGroupType;
					Intrinsics.checkNotNullExpressionValue(productFileGroupType4, "item.productFileGroupType");
					downloader4.downloadFileGroup(item, productFileGroupType4);
					break;
				}
				case 6: {
					FragmentProductBundleExtensionsDownloader downloader6 = this.fragment;
					ProductSource productFileGroupType6 = item.productFileGroupType;
					Intrinsics.checkNotNullExpressionValue(productFileGroupType6, "item.productFileGroupType");
					downloader6.downloadFileGroup(item, productFileGroupType6);
					break;
				}
				// Ordinal 0, ordinal 5 and any ordinal from 7 up take no action.
				default:
					break;
			}
		}
	}

	public final FragmentProductBundleExtensionsDownloader fragment;
}
