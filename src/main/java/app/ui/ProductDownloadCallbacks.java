/*
 * Connects a navigation listener's next, back and cancel events to the
 * FragmentProductBundleDownloader given at construction. Each callback reads the downloader's view
 * model and product at call time, so it sees changes made to the fragment after this object is
 * built.
 */
package app.ui;

import app.base.products.download.BundleDownloadJob;
import app.base.products.download.ProductDownloadViewModel;
import app.installer.NavigationListener;

import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.fragments.FragmentProductBundleDownloader;

import java.util.List;

/**
 * Maps navigation events to the downloader: next refreshes its view model, back restarts the
 * download, cancel runs a BundleDownloadJob.
 */
public final class ProductDownloadCallbacks implements NavigationListener {
    @androidx.annotation.NonNull
    public final FragmentProductBundleDownloader downloader;

    public ProductDownloadCallbacks(@androidx.annotation.NonNull FragmentProductBundleDownloader handler) {
        downloader = handler;
    }

    @Override
    public void onNext() {
        FragmentProductBundleDownloader handler = this.downloader;
        ProductDownloadViewModel viewModel = handler.getViewModel();
        viewModel.refresh();
    }

    @Override
    public void onBack() {
        FragmentProductBundleDownloader.startProductDownload(this.downloader);
    }

    @Override
    public void onCancel() {
        FragmentProductBundleDownloader handler = this.downloader;
        ProductDownloadViewModel viewModel = handler.getViewModel();
        ProductVersionListItem version = handler.product;
        // When the fragment has no product, the job gets null bundles rather than an empty list.
        List bundles = null;
        if (version != null)
            bundles = version.productBundles;
        // run() is called directly rather than handed to a thread or executor here.
        new BundleDownloadJob(viewModel, bundles, null).run();
    }
}
