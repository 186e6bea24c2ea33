package app.base.products.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.installer.DataCallback
import app.installer.InstallerConfig
import app.productlist.DownloaderStatus
import app.productlist.ProductDownloadStatus
import app.productlist.ProductSource
import com.evritro.common.productmanager.ProductBundleListItem
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.common.productmanager.ResourceInfo
import com.evritro.interfaces.NativeInterface

/**
 * The products that can be downloaded, with their bundles and the progress of their downloads,
 * shared by the downloader screens of one activity. The engine reports each step of a download as
 * a "com.evritro.NativeReceiver.DOWNLOAD_PROGRESS" broadcast with a "resourceInfo" extra.
 */
class ProductDownloadViewModel : ViewModel() {

    /** The header of the screens: title, subtitle, size and icon. */
    data class Header(val title: String, val subtitle: String?, val size: String?, val icon: Int)

    val lock = Any()
    val products = MutableLiveData<List<ProductVersionListItem>>()
    /** The products under the names that the extensions screen and the update read. */
    val productVersions: LiveData<List<ProductVersionListItem>> get() = products
    val versionItems: LiveData<List<ProductVersionListItem>> get() = products
    val resourceInfo = MutableLiveData<ResourceInfo>()
    val downloadStatus: LiveData<ResourceInfo> get() = resourceInfo
    val reloadSignal = MutableLiveData<Long>()
    val selectedVersionId = MutableLiveData<Long>()
    val header = MutableLiveData<Header>()
    /** The header's action: its label and what it does, or no action. */
    val action = MutableLiveData<Pair<String, (() -> Unit)?>>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val info = intent.getParcelableExtra<ResourceInfo>("resourceInfo") ?: return
            setDownloadingStates(listOf(info))
            resourceInfo.value = info
            // A download that ended changes the sections of the product's bundles.
            if (info.state == DownloaderStatus.INSTALLED || info.state == DownloaderStatus.CANCELLED)
                refresh()
        }
    }

    init {
        LocalBroadcastManager.getInstance(InstallerConfig.appContext)
            .registerReceiver(receiver, IntentFilter("com.evritro.NativeReceiver.DOWNLOAD_PROGRESS"))
    }

    override fun onCleared() {
        LocalBroadcastManager.getInstance(InstallerConfig.appContext).unregisterReceiver(receiver)
    }

    /** The products from the engine, read on the caller's thread. */
    fun getItems(): List<ProductVersionListItem> = NativeInterface.getDownloadableProducts().toList()

    /** Shows the products whose name holds the query (all for an empty one) and hands them on. */
    fun load(query: String, listener: DataCallback<List<ProductVersionListItem>>?) {
        val items = getItems().filter { it.description.name.contains(query, true) }
        synchronized(lock) {
            products.value = items
        }
        listener?.onResult(items)
    }

    /** Reads the products again and tells the screens of the shown product to rebuild their lists. */
    fun refresh() {
        load("", null)
        selectedVersionId.value?.let { id ->
            selectedVersionId.value = id
            reloadSignal.value = id
        }
    }

    fun setHeader(title: String, subtitle: String?, size: String?, icon: Int) {
        header.value = Header(title, subtitle, size, icon)
    }

    fun setAction(text: String, onClick: (() -> Unit)?) {
        action.value = Pair(text, onClick)
    }

    fun setActionButton(text: String, onClick: (() -> Unit)?) = setAction(text, onClick)

    /** Gives the bundles of the shown products the states of the engine's downloads of their base. */
    fun setDownloadingStates(states: List<ResourceInfo>) {
        products.value?.forEach { product ->
            product.productBundles.forEach { bundle ->
                states.firstOrNull { it.id == bundle.id && it.groupId == ProductSource.BASE.value }
                    ?.let { bundle.updateResourceStatus(it) }
            }
        }
    }

    fun updateDownloadStates(states: List<ResourceInfo>) = setDownloadingStates(states)

    /** Downloads the bundles of the product that are not installed. */
    fun downloadProduct(product: ProductVersionListItem, source: ProductSource) {
        product.productBundles.filter { it.status == ProductDownloadStatus.NOT_INSTALLED }
            .forEach { NativeInterface.startBundleDownload(it.id, source.value) }
        refresh()
    }

    /** Cancels a running download of the bundle or its file groups, or removes the installed ones. */
    fun handleBundle(item: ProductBundleListItem, source: ProductSource) {
        if (item.status == ProductDownloadStatus.INSTALLED || item.status == ProductDownloadStatus.CORRUPTED_DATA)
            NativeInterface.removeBundle(item.id, source.value)
        else
            NativeInterface.cancelBundleDownload(item.id, source.value)
        refresh()
    }

    /**
     * Starts the download of the bundle or its file groups; one that runs is cancelled instead (the
     * extensions screen's "Cancel"), while one that failed starts again.
     */
    fun startDownload(item: ProductBundleListItem, source: ProductSource) {
        if (item.status == ProductDownloadStatus.DOWNLOADING && item.downloaderStatus.ordinal < DownloaderStatus.ERROR.ordinal)
            NativeInterface.cancelBundleDownload(item.id, source.value)
        else
            NativeInterface.startBundleDownload(item.id, source.value)
        refresh()
    }

    fun cancelAll() {
        NativeInterface.getDownloadingStates().forEach { NativeInterface.cancelBundleDownload(it.id, it.groupId) }
        refresh()
    }

    /** Removes every bundle of the product; it may be called off the main thread. */
    fun removeProduct(product: ProductVersionListItem) {
        product.productBundles.forEach { NativeInterface.removeBundle(it.id, ProductSource.ALL.value) }
        products.postValue(getItems())
        selectedVersionId.postValue(product.productVersionId)
    }

    /** Downloads the newest data of the product's bundles. */
    fun updateProduct(product: ProductVersionListItem) {
        product.productBundles.forEach { NativeInterface.startBundleDownload(it.id, ProductSource.ALL.value) }
        products.postValue(getItems())
    }
}
