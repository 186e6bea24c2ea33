package app.base.products.download

import app.productlist.ProductSource
import com.evritro.common.productmanager.ProductBundleListItem
import com.evritro.interfaces.NativeInterface

/** Cancels the downloads of the bundles given (none for null), then shows the products again. */
class BundleDownloadJob(val viewModel: ProductDownloadViewModel, val bundles: List<ProductBundleListItem>?, val next: Runnable?) : Runnable {
    override fun run() {
        bundles?.forEach { NativeInterface.cancelBundleDownload(it.id, ProductSource.ALL.value) }
        viewModel.refresh()
        next?.run()
    }
}
