/*
 * Turns a tap on a product bundle row into a downloader action chosen from the item's download
 * status: start the download, cancel it, or run a bundle action. The item is looked up by position
 * in the downloader's items2 list. A position out of range, or an item with a null status, causes
 * no action. Every action except one passes ProductSource.ALL.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.fragments.FragmentProductBundleDownloader;
import app.productlist.DownloaderStatus;
import app.productlist.ProductBundleAdapter;
import app.productlist.ProductDownloadStatus;
import app.productlist.ProductSource;

import java.util.List;

public final class ProductStatusClickListener implements ProductBundleAdapter.ActionListener {
    final public FragmentProductBundleDownloader downloader;
    public ProductStatusClickListener(FragmentProductBundleDownloader downloader) {
        this.downloader = downloader;
    }
    @Override // app.productlist.ProductBundleAdapter.ActionListener
    public final void onAction(int position) {
        ProductSource allSource = ProductSource.ALL;
        List<ProductBundleListItem> items = downloader.items2;
        // items2 must not be null; the Kotlin check throws NullPointerException otherwise.
        Intrinsics.checkNotNullExpressionValue(items, "items2");
        ProductBundleListItem item = (ProductBundleListItem) kotlin.collections.CollectionsKt.getOrNull(items, position);

        ProductDownloadStatus productDownloadStatus = item != null ? item.status : null;
        if (productDownloadStatus != null) {
            // The branches depend on enum ordinals, so reordering the ProductDownloadStatus
            // constants changes which action runs. Ordinal 1 starts a download, 2 and 3 cancel it,
            // 4 checks the downloader status, and 6 uses the item's own source. Every other
            // ordinal does nothing.
            switch (productDownloadStatus.ordinal()) {
                case 1:
                    downloader.startDownload(item, allSource);
                    return;
                case 2:
                case 3:
                    downloader.cancelDownload(item, allSource);
                    return;
                case 4:
                    DownloaderStatus downloaderStatus = item.downloaderStatus;
                    if (downloaderStatus != null) {
                        // A downloader status with ordinal 8 through 12 restarts the download. Any
                        // other status, or a null status, falls through to handleBundleAction with
                        // ProductSource.ALL.
                        switch (downloaderStatus.ordinal()) {
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                downloader.startDownload(item, allSource);
                                return;
                            default:
                                break;
                        }
                    }
                    downloader.handleBundleAction(item, allSource);
                    return;
                case 6:
                    // This is the only branch that passes the item's productFileGroupType instead
                    // of ALL. The check throws NullPointerException if that field is null.
                    ProductSource productSource = item.productFileGroupType;
                    Intrinsics.checkNotNullExpressionValue(productSource, "item.productFileGroupType");
                    downloader.handleBundleAction(item, productSource);
                    return;
                default:
                    return;
            }
        }
    }
}
