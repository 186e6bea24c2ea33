/*
 * Runs a product update behind a progress dialog. The view model performs the update, and an
 * outdated installed product is replaced by its refreshed list entry before the page reloads. The
 * dialog is dismissed whatever the outcome.
 */
package app.ui

import app.core.base.productlist.ProductStatus
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.fragments.FragmentProductBundleDownloader
import com.evritro.navigation.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun FragmentProductBundleDownloader.productUpdateCoroutine(item: ProductVersionListItem) {
    val progressDialog = ProgressDialogFragment.newInstance(getString(R.string.Preparing_update))
    progressDialog.show(requireFragmentManager(), "updateProgress")
    try {
        viewModel.updateProduct(item)
        // The page's product is swapped only for items with this status; any other status skips
        // both the lookup and the reload.
        if (item.status == ProductStatus.INSTALLED_OLD_VERSION) {
            // pick up the refreshed entry of the updated product
            val update = viewModel.versionItems.value?.firstOrNull { it.id == item.id }
            if (update != null) {
                product = update
                // The reload runs in a separate coroutine on the main thread, so this function can
                // return before it finishes.
                GlobalScope.launch(Dispatchers.Main) {
                    reload()
                }
            }
        }
    } finally {
        // Running in finally closes the dialog even when updateProduct throws; isAdded skips a
        // dialog that is already gone.
        if (progressDialog.isAdded) {
            progressDialog.dismissAllowingStateLoss()
        }
    }
}
