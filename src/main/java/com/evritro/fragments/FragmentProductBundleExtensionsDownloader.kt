package com.evritro.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import app.base.BaseListAdapter
import app.installer.BundleActionListener
import app.installer.InstallerConfig
import app.productlist.BundleActionItem
import app.productlist.ProductBundleAdapter
import app.productlist.ProductBundleViewHolder
import app.productlist.ProductSource
import app.productlist.viewmodel.ProductBundleViewModel
import app.ui.ProductBundleDownloaderArgs
import app.ui.ProductStatusClickListener2
import com.evritro.common.model.ListItem
import com.evritro.common.productmanager.ProductBundleListItem
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.common.productmanager.ResourceInfo
import com.evritro.common.utils.StringUtil
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import java.util.Locale

/**
 * FragmentProductBundleExtensionsDownloader displays a list of file group items belonging to a specific product bundle.
 * It handles user interactions such as install or remove and communicates them to activities.
 *
 * @constructor Creates a new [FragmentProductBundleExtensionsDownloader] instance.
 */
class FragmentProductBundleExtensionsDownloader : FragmentRecyclerView<ProductBundleListItem, ProductBundleViewHolder, ProductBundleAdapter>(),
    FragmentRecyclerView.ItemCallbacks<ProductBundleListItem>, BundleActionListener {
    /** Product version unique identifier */
    private var productVersionId = 0L

    /** Product bundle unique identifier */
    private var productBundleId = 0

    /** Reference to the product bundle associated with this fragment */
    private var productBundle: ProductBundleListItem? = null

    /** Flag to track if a reload was requested while the fragment was not added */
    private var pendingReload = false

    /** Listener to communicate updates regarding a bundle
     * @see [app.installer.BundleActionListener]
     * */
    private var listener: BundleActionListener? = null

    /** File group items of type [ProductBundleListItem] associated with the current [ProductBundleListItem]. */
    private val fileGroupItems = ArrayList<ProductBundleListItem>()

    /** Shared ViewModel for product bundle data. */
    val viewModel: ProductBundleViewModel by activityViewModels()

    /**
     * @suppress
     * Called when the fragment is being destroyed.
     * Drops the bundle action listener.
     */
    override fun onDestroy() {
        listener = null //ensure listener is cleared before parent destruction
        super.onDestroy()

    }

    /**
     * Called when the user selects a bundle for removal.
     *
     * @param item [ProductBundleListItem] instance representing the selected bundle
     * @param group ProductSource type indicating the source or group of the bundle
     */
    override fun onBundleSelected(item: ProductBundleListItem, group: ProductSource) {
        listener?.onBundleSelected(item, group)
    }

    /**
     * Forwards a download request to the listener.
     *
     * @param item [ProductBundleListItem] representing the bundle to download
     * @param group    ProductSource enum value indicating the source group
     */
    override fun onBundleInstalled(item: ProductBundleListItem, group: ProductSource) {
        listener?.onBundleInstalled(item, group)
    }

    /**
     * Updates the action button and header UI elements based on the provided product bundle.
     *
     * @param productBundle the [ProductBundleListItem]
     *      whose header and action button need to be updated
     */
    fun updateActionButton(productBundle: ProductBundleListItem?) {
        // Clear the action button when there is no bundle
        productBundle ?: run {
            // An empty label with a null action clears the button while no bundle is resolved.
            viewModel.setActionButton("", null)
            return
        }

        val description = productBundle.description
        // Header version text is "version-revision", e.g. version 3 and revision 12 give "3-12".
        val version = String.format(
            Locale.getDefault(),
            "%d-%d",
            productBundle.version, productBundle.revision
        )
        val size = StringUtil.formatFileSize(productBundle.uncompressedSize)

        viewModel.setHeader(
            description.name,
            version,
            size,
            productBundle.getIconResourceId())

        val status = productBundle.status?.ordinal

        // Matched by enum ordinal, so reordering the status enum changes which button appears. A
        // null status gives a null ordinal and falls through to Download.
        if (status == 2 || status == 3) {
            viewModel.setActionButton(getString(R.string.Remove)) {
                onBundleSelected(productBundle, ProductSource.ALL)
            }
        } else if (status == 4) {
            viewModel.setActionButton(getString(R.string.Cancel)) {
                downloadFileGroup(productBundle, ProductSource.ALL)
            }

        } else {
            viewModel.setActionButton(getString(R.string.Download)) {
                onBundleInstalled(productBundle, ProductSource.ALL)
            }
        }
    }

    /**
     * Called when the fragment becomes visible to the user.
     * Triggers a reload of product bundle data and updates the list.
     */
    override fun onResume() {
        super.onResume()

        // Native download states are only read once the app is initialized. Before that, the list
        // is left as it is.
        if(!InstallerConfig.isAppInitialized()){
            return
        }

        val downloadingItems = NativeInterface.getDownloadingStates()
            .toList()

        // Seeds the view model with the native download states before the reload, so rebuilt rows
        // show current progress.
        viewModel.updateDownloadStates(downloadingItems)

        //Call reload to trigger updating adapter
        viewModel.reloadSignal.postValue(this.productVersionId)
    }

    /**
     * Initializes the fragment's view and sets up observers for LiveData.
     *
     * @param view               The view returned by [onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        if (args != null) {
            this.productVersionId = ProductBundleDownloaderArgs.fromBundle(args).productVersionId
            this.productBundleId = ProductBundleDownloaderArgs.fromBundle(args).productBundleId
            // Resolves the bundle from the current value right away, so clearList has it even
            // before the observer below delivers.
            productBundle = viewModel.productVersions.value?.
                firstOrNull { productVersion->
                    productVersion.productVersionId == this.productVersionId }
                ?.productBundles
                ?.firstOrNull { productBundle->
                    productBundle.id == this.productBundleId }
        }

        viewModel.productVersions.observe(viewLifecycleOwner) { productVersions: List<ProductVersionListItem>? ->
            productBundle = null
            if (arguments != null && productVersions != null) {
                productBundle = productVersions.firstOrNull { productVersion ->
                    productVersion.productVersionId == this.productVersionId
                }?.productBundles?.firstOrNull { productBundle ->
                    productBundle.id == this.productBundleId
                }
            }
            updateActionButton(productBundle)
        }

        viewModel.downloadStatus.observe(viewLifecycleOwner) { resourceInfo: ResourceInfo? ->
            if (resourceInfo != null && isAdded) {
                // Only events for the bundle shown here are applied. Other bundles' progress is
                // ignored.
                if (this.productBundle?.id == resourceInfo.id) {
                    this.fileGroupItems.forEach { group ->
                        // File groups of group id 2 are not updated here
                        if (group.id == resourceInfo.id &&
                            group.productFileGroupType.value == resourceInfo.groupId &&
                            resourceInfo.groupId != 2) {
                            group.updateResourceStatus(resourceInfo)
                        }
                    }

                    // Refreshes only the matching rows in place, so progress updates do not
                    // rebuild the whole list.
                    this.items2.forEachIndexed {
                            index: Int, listItem: ListItem ->
                        if (listItem.id == resourceInfo.id &&
                            (listItem as ProductBundleListItem).productFileGroupType.value == resourceInfo.groupId) {
                            (this.adapter as ProductBundleAdapter?)?.notifyItemChanged(index)
                        }
                    }
                }
            }
        }

        viewModel.reloadSignal.observe(viewLifecycleOwner) { productVersionId: Long? ->
            if (productVersionId != null && this.productVersionId == productVersionId) {
                // The reload needs the fragment attached, because clearList reads string
                // resources. Otherwise it is deferred and run from onActivityCreated.
                if (isAdded) {
                    // Safe to reload now
                    reload()
                } else {
                    // Defer the reload until the activity is created
                    pendingReload = true
                }
            }
        }
    }

    /**
     * Called after the activity's onCreate() has completed.
     * Triggers pending reload, if any.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (pendingReload) {
            pendingReload = false
            reload()
        }
    }

    /**
     * Fills the list with the file groups of the current bundle, split into downloaded and available sections.
     */
    override fun clearList(items: MutableList<ProductBundleListItem>) {
        items.clear()

        // With no bundle the list stays empty, since items were already cleared above.
        if (productBundle == null) {
            return
        }

        // Rebuilt on every reload, so downloadStatus updates change the row objects that are
        // currently shown.
        fileGroupItems.clear()

        val availableList = ArrayList<ProductBundleListItem>()
        val installedList = ArrayList<ProductBundleListItem>()

        this.productBundle?.fileGroups?.forEach { fileGroupStatus ->
            val item = ProductBundleListItem(ListItem(fileGroupStatus.id, null as ListItem.Description?))

            // Ordinal 0 is labelled as the base map file. Every other group type is labelled as an
            // extension.
            if(fileGroupStatus.productFileGroup?.ordinal == 0) {
                item.description = ListItem.Description(getString(R.string.Base_map_file))
            } else {
                item.description = ListItem.Description(getString(R.string.Extension_map_file), getString(R.string.Extension_map_file_description), "")
            }
            item.productVersionId = productBundle!!.productVersionId
            // Both sizes are set from the file group's total size.
            item.compressedSize = fileGroupStatus.totalSize
            item.uncompressedSize = fileGroupStatus.totalSize
            item.downloadedSize = fileGroupStatus.downloadedSize
            item.productFileGroupType = fileGroupStatus.productFileGroup
            item.status = fileGroupStatus.status
            item.downloaderStatus = fileGroupStatus.downloaderStatus

            fileGroupItems.add(item)
            val status = fileGroupStatus.status?.ordinal
            // Ordinals 2, 4, 5 and 6 go under the Downloaded header. Every other status, including
            // a null one, goes under Available. This set is not the one used for the action
            // button, where 3 shows Remove and 4 shows Cancel.
            if (status == 2 ||
                status == 4 ||
                status == 5 ||
                status == 6) {
                installedList.add(item)
            } else {
                availableList.add(item)
            }
        }

        // A section header is added only when its section has rows. Downloaded always comes before
        // Available.
        if(installedList.isNotEmpty()){
            items.add(BundleActionItem(ListItem(0, ListItem.Description(getString(R.string.Downloaded))).setListAdapterType(
                ListItem.ListAdapterType.ITEM_TYPE_HEADER), 1))
            items.addAll(installedList)
        }

        if(availableList.isNotEmpty()){
            items.add(BundleActionItem(ListItem(0, ListItem.Description(getString(R.string.Available))).setListAdapterType(
                ListItem.ListAdapterType.ITEM_TYPE_HEADER), 1))
            items.addAll(availableList)
        }

        // Refreshes the header and action button from the same bundle the list was just built
        // from.
        updateActionButton(productBundle)
    }

    /**
     * Creates the adapter for the file group list, with its header layout and action listener.
     *
     * @return The adapter to associate with this list
     */
    override fun createAdapter(): ProductBundleAdapter {
        val adapter = ProductBundleAdapter(context, items2, R.layout.product_bundle_list_item)
        adapter.headerLayoutResId = R.layout.product_downloader_header_list_view
        adapter.actionListener = ProductStatusClickListener2(this)

        return adapter
    }

    /**
     * @suppress
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    /**
     * Called when the "Cancel" button is clicked by user; hands the bundle to the view model.
     *
     * @param item [ProductBundleListItem] instance representing the bundle
     * @param group [ProductSource] enum value for product group
     */
    fun downloadFileGroup(item: ProductBundleListItem, group: ProductSource) {
        viewModel.startDownload(item, group)
    }

    /**
     * Item clicks need no handling here.
     *
     * @param item [ProductBundleListItem] instance representing the item that was clicked
     */
    override fun onItemClicked(item: ProductBundleListItem) {

    }

    /**
     * Handles attachment of the fragment to a context.
     * Keeps a reference to the listener provided by the parent activity.
     *
     * @param context the parent activity context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registers this fragment for item clicks. onItemClicked does nothing, so taps on rows
        // have no effect.
        callbacks = this
        // Null when the activity does not implement BundleActionListener. Remove and Download
        // requests are then silently dropped.
        listener = activity as? BundleActionListener
    }

    /**
     * @suppress
     * Called to set up the RecyclerView.
     * Disables item change animations to prevent flickering.
     */
    override fun setupRecyclerView() {
        super.setupRecyclerView()
        val animator = recyclerView.itemAnimator
            // Prevent flickering on reload
        if (animator is DefaultItemAnimator) {
            // Without this, each notifyItemChanged from download progress would play a change
            // animation on the row.
            animator.supportsChangeAnimations = false
        }

    }

    /** This fragment has no text for an empty list. */
    override fun getEmptyText(): String? {
        return null
    }


    companion object {
        const val DEFAULT_POSITION2: Int = 0
    }
}
