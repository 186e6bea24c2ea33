/*
 * Shows the bundles of one product version as a sectioned list and lets the user download, cancel,
 * update or remove them through the shared ProductBundleViewModel. The product is found by the
 * productId navigation argument in the view model's products LiveData. Each change to that list
 * finds it again, rebuilds the header and refreshes the options menu. clearList groups the bundles
 * by status under header rows and then refreshes the header. Progress events redraw only the
 * affected row, while a matching selectedVersionId triggers a full reload, held back in
 * pendingReload while the fragment is not added.
 */
package com.evritro.fragments

import app.ui.ProgressDialogFragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseListAdapter
import app.productlist.BundleActionItem
import app.productlist.ProductBundleAdapter
import app.productlist.ProductBundleViewHolder
import app.productlist.ProductDownloadStatus
import app.productlist.ProductSource
import app.core.base.productlist.ProductStatus
import app.navigation.ui.productlist.ProductType
import app.core.base.productlist.viewmodel.ProductBundleViewModel
import app.installer.BundleActionListener
import app.installer.InstallerConfig
import app.base.network.ConnectionChecker
import app.ui.NetworkInfoDialogFragment
import android.content.DialogInterface
import app.ui.FragmentProductBundleDownloaderArgs
import app.ui.MessageDialogFragment
import app.ui.ProductDownloadCallbacks
import app.ui.ProductStatusClickListener
import app.ui.productUpdateCoroutine
import app.ui.ToBundleExtensionsDownloaderDirections
import com.evritro.common.model.ListItem
import com.evritro.common.productmanager.ProductBundleListItem
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.common.productmanager.ResourceInfo
import com.evritro.common.utils.StringUtil
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import java.util.ArrayList
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragmentProductBundleDownloader  : FragmentRecyclerView<ProductBundleListItem, ProductBundleViewHolder, ProductBundleAdapter>(),
    FragmentRecyclerView.ItemCallbacks<ProductBundleListItem>, BundleActionListener{

    /**
     * Id of the Remove all menu entry; onOptionsItemSelected matches the same value, so the two
     * must stay in step.
     */
    private val REMOVE_ALL_MENU_ID: Int = 102
    /**
     * Scoped to the activity, so every fragment of the same activity shares these products,
     * progress events and the selected version.
     */
    val viewModel: ProductBundleViewModel by activityViewModels()
    /**
     * The product whose bundles are listed. It is null until onViewCreated finds the argument's
     * id, and null again whenever an observed list lacks that id; clearList then leaves the list
     * empty.
     */
    @JvmField
    var product: ProductVersionListItem? = null
    /**
     * Set to the host activity only if it implements BundleActionListener, and cleared in
     * onDetach; installed and selected events are dropped while it is null.
     */
    private var callbacks3: BundleActionListener? = null
    /**
     * Set when a matching selection change arrives while the fragment is not added;
     * onActivityCreated clears it and reloads once.
     */
    private var pendingReload = false


    /**
     * Sums the bundle sizes into the header text. Example: bundle A compressed 300, uncompressed
     * 500, INSTALLED_UP_TO_DATE; bundle B compressed 200, uncompressed 100, AVAILABLE. The total
     * is 500 + 200 = 700 and the installed size is 500, shown as the formatted "500 / 700".
     */
    private fun updateProductHeader(product: ProductVersionListItem?) {
        if (product == null) {
            // With no product only the action is cleared, with an empty label and no handler; the
            // header texts keep their last values.
            viewModel.setAction("", null)
            return
        }
        var totalSize = 0L
        var installedSize = 0L
        product.productBundles?.forEach { bundle ->
            // Required size for that bundle: the larger of its compressed and uncompressed size.
            val requiredSize = max(
                bundle.compressedSize,
                bundle.uncompressedSize
            )
            totalSize += requiredSize
            // If bundle is installed or being processed account it to the installed size.
            when (bundle.status) {
                // Only these three statuses count toward the installed size, so WAITING and
                // DOWNLOADING bundles raise the total but not the installed part.
                ProductDownloadStatus.INSTALLED_OLD,
                ProductDownloadStatus.INSTALLED_UP_TO_DATE,
                ProductDownloadStatus.PROCESSING -> installedSize += bundle.uncompressedSize
                else -> {}
            }
        }
        // The subtitle is set only for MAP products and is null for all other types.
        viewModel.setHeader(
            product.description.name,
            if (product.type == ProductType.MAP)
                String.format(Locale.getDefault(), "%s", product.description.description)
            else null,
            String.format(
                Locale.getDefault(),
                "%s / %s",
                StringUtil.formatFileSize(installedSize),
                StringUtil.formatFileSize(totalSize)
            ),
            0
        )
        // Cancel all comes first: one waiting or downloading bundle shows it even when an older
        // version is installed. A null bundle list makes the check false through the == true
        // comparison.
        if (product.productBundles?.any { it.status in
                arrayOf(ProductDownloadStatus.WAITING,ProductDownloadStatus.DOWNLOADING)} == true) {
            viewModel.setAction(
                getString(R.string.Cancel_all)
            ) { handleProductCancelAll()}
        } else if (product.status == ProductStatus.INSTALLED_OLD_VERSION || product.status == ProductStatus.INSTALLED_OLD_REVISION) {
            // Update is offered when an older version or an older revision of the product is
            // installed.
            viewModel.setAction(
                getString(R.string.Update)
            ) { handleProductUpdate() }
        } else
        {
            // Every other case, a fully installed product included, gets Download all.
            viewModel.setAction(
                getString(R.string.Download_all)
            ) { handleProductDownload() }
        }
    }

    /**
     * A required bundle cancels every download in the view model instead of acting on itself;
     * other bundles go to handleBundle with the chosen source.
     */
    fun handleBundleAction(item: ProductBundleListItem, fileGroup : ProductSource) {
        if (item.isRequired) viewModel.cancelAll()
        else viewModel.handleBundle(item,fileGroup)
    }

    /**
     * Nothing happens while no product is resolved; otherwise all sources of the product are
     * downloaded once the network check lets it through.
     */
    private fun handleProductDownload() {
        product?.let {
            afterNetworkInfo { viewModel.downloadProduct(it, ProductSource.ALL) }
        }
    }

    fun startDownload(item: ProductBundleListItem, source: ProductSource) {
        afterNetworkInfo { viewModel.startDownload(item, source) }
    }

    /**
     * Unlike startDownload, this skips the network check and hands the bundle to the same
     * handleBundle call that handleBundleAction uses.
     */
    fun cancelDownload(item: ProductBundleListItem, source: ProductSource) {
        viewModel.handleBundle(item, source)
    }

    /**
     * Without an unmetered network the download waits for the network info dialog, whose "Wi-Fi
     * only" answer pauses the downloads until such a network is found.
     */
    private fun afterNetworkInfo(download: () -> Unit) {
        // When the connection check passes, the download runs at once and no dialog is shown.
        if (ConnectionChecker.isConnected(requireContext(), true, false)) {
            download()
            return
        }
        val dialog = NetworkInfoDialogFragment()
        // The download lambda is only handed to the dialog's callback, so it runs only when the
        // dialog invokes it.
        dialog.listener = NetworkInfoDialogFragment.Callback { download() }
        dialog.show(parentFragmentManager, "networkInfo")
    }

    private fun handleProductUpdate() {
        product?.let {
            // GlobalScope with no dispatcher runs on Dispatchers.Default, so the update is not
            // tied to this fragment's lifecycle.
            GlobalScope.launch {
                this@FragmentProductBundleDownloader.productUpdateCoroutine(it)
            }
        }
    }

    private fun handleProductCancelAll() {
        viewModel.cancelAll()
    }

    /**
     * Installed and selected events are passed through to the activity listener found in onAttach.
     */
    override fun onBundleInstalled(item: ProductBundleListItem, fileGroup : ProductSource) {
        callbacks3?.onBundleInstalled(item,fileGroup)
    }

    override fun onBundleSelected(item: ProductBundleListItem, fileGroup : ProductSource) {
        callbacks3?.onBundleSelected(item,fileGroup)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hands this fragment to the base class as its ItemCallbacks, the interface onItemClicked
        // implements.
        callbacks = this
        callbacks3 = activity as? BundleActionListener
    }

    override fun onDetach() {
        callbacks3 = null
        super.onDetach()
    }

    /**
     * Rebuilds the rows in a fixed section order: Update available, Downloaded, Available. Each
     * section gets a header row only when it is not empty, and bundles keep their order inside a
     * section. Example: bundles INSTALLED_OLD, DOWNLOADING and AVAILABLE give six rows, a header
     * before each bundle.
     */
    override fun clearList(items: MutableList<ProductBundleListItem>) {
        items.clear()
        // Without a product the list stays empty and the header is not refreshed.
        product ?: return
        val availableProductList: MutableList<ProductBundleListItem> = ArrayList()
        val downloadedProductList: MutableList<ProductBundleListItem> = ArrayList()
        val upDatedProductList: MutableList<ProductBundleListItem> = ArrayList()
        product?.productBundles?.forEach {bundle ->
            when (bundle.status) {
                ProductDownloadStatus.AVAILABLE -> {
                    availableProductList.add(bundle)
                }
                ProductDownloadStatus.INSTALLED_OLD -> {
                    upDatedProductList.add(bundle)
                }
                ProductDownloadStatus.INSTALLED_UP_TO_DATE -> {
                    downloadedProductList.add(bundle)
                }
                // Bundles that are queued, downloading or processing are listed with the
                // downloaded ones; any other status falls to Available.
                ProductDownloadStatus.WAITING,ProductDownloadStatus.PROCESSING,
                ProductDownloadStatus.DOWNLOADING -> {
                    downloadedProductList.add(bundle)
                }
                else -> availableProductList.add(bundle)
            }
        }
        if (upDatedProductList.isNotEmpty()) {
            val upDatedHeader = ListItem(0, ListItem.Description(getString(R.string.Update_available)))
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)
            items.add(BundleActionItem(upDatedHeader, 1));
            items.addAll(upDatedProductList)
        }
        if (downloadedProductList.isNotEmpty()) {
            val downloadedHeader = ListItem(0, ListItem.Description(getString(R.string.Downloaded)))
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)
            items.add(BundleActionItem(downloadedHeader, 1));
            items.addAll(downloadedProductList)
        }
        if (availableProductList.isNotEmpty()) {
            val availableHeader = ListItem(0, ListItem.Description(getString(R.string.Available)))
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER)
            items.add(BundleActionItem(availableHeader, 1));
            items.addAll(availableProductList)
        }
        // The header is refreshed on every rebuild, so its sizes and action match the rows just
        // built.
        updateProductHeader(product)
    }

    /**
     * The entry is always added but only enabled while some version is installed;
     * invalidateOptionsMenu in the products observer makes this run again.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val menuItem =
            menu.add(0, REMOVE_ALL_MENU_ID, 0, getString(R.string.Remove_all))
                .setIcon(R.drawable.ic_menu_delete_dark)
                .setEnabled(
                    product?.status == ProductStatus.INSTALLED_UP_TO_DATE ||
                    product?.status == ProductStatus.INSTALLED_OLD_VERSION ||
                    product?.status == ProductStatus.INSTALLED_OLD_REVISION
                )
        // Kept in the overflow menu, never in the action bar.
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (pendingReload) {
            pendingReload = false
            reload()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First lookup; if products has no value yet, product stays null until the observer below
        // delivers one.
        arguments?.let { args ->
             product = viewModel.products.value?.find {
                 it.id == FragmentProductBundleDownloaderArgs.fromBundle(args).productId
             }
        }
        viewModel.products.observe(viewLifecycleOwner, object : Observer<List<ProductVersionListItem>> {
            // Resolves the product again from each new list so it is always the latest instance;
            // missing arguments or an absent id give null.
            override fun onChanged(download: List<ProductVersionListItem>?) {
                product = arguments?.let { _ ->
                    download?.find {
                        it.id == FragmentProductBundleDownloaderArgs.fromBundle(requireArguments()).productId
                    }
                }
                updateProductHeader(product)
                activity?.invalidateOptionsMenu()
            }
        })
        viewModel.resourceInfo.observe(viewLifecycleOwner,  object : Observer<ResourceInfo> {
            override fun onChanged(resourceInfo: ResourceInfo?) {
                if (resourceInfo != null) {
                    // Handle updated progress information for the download.
                    val product = this@FragmentProductBundleDownloader.product
                    // Finds the bundle by id, then its row in items2 by equality, and redraws only
                    // that row. Nothing happens when the fragment is not added or the bundle is
                    // not among the shown rows.
                    product?.productBundles?.let { bundles ->
                        val index = bundles.find {
                            it.id == resourceInfo.id
                        }
                        if (index != null) {
                            if (this@FragmentProductBundleDownloader.isAdded) {
                                val position = items2.indexOf(index)
                                if (position >= 0) {
                                    (adapter as ProductBundleAdapter?)?.notifyItemChanged(position)
                                }
                            }
                        }
                    }
                }
            }
        })
        viewModel.selectedVersionId.observe(viewLifecycleOwner,  object : Observer<Long> {
            override fun onChanged(selectedVersionId: Long?) {
                // Only a selection equal to this product's version reloads, and this also holds
                // when both values are null.
                if (product?.productVersionId == selectedVersionId) {
                    if (isAdded)
                        reload()
                    else pendingReload = true
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Native download states are pushed first, then selectedVersionId is set to this product's
        // version, which fires the observer above and so reloads with those states.
        if (InstallerConfig.isAppInitialized()) {
            viewModel.setDownloadingStates(NativeInterface.getDownloadingStates().toList())
            viewModel.selectedVersionId.value = product?.productVersionId
        }
    }

    override fun createAdapter(): ProductBundleAdapter {
        // The adapter shares items2, the same list clearList fills and the progress observer
        // searches.
        val adapter = ProductBundleAdapter(context, items2, R.layout.product_bundle_list_item)
        adapter.headerLayoutResId = R.layout.product_downloader_header_list_view
        adapter.callbacks = ProductDownloadCallbacks(this)
        adapter.actionListener = ProductStatusClickListener(this)
        return adapter
    }

    override fun getEmptyText(): String =
        getString(R.string.No_products_available_to_download)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == REMOVE_ALL_MENU_ID) {

            // Asks for confirmation first; with no product nothing is shown, yet the item still
            // counts as handled.
            product?.let { product ->
                MessageDialogFragment.newInstanceWithTitle(
                    String.format(
                        getString(R.string.Do_you_really_want_to_delete_whole_product__1_),
                        product.description.name
                    ),
                    getString(R.string.Delete_of_product),
                    4
                ).apply {
                    // The progress dialog is shown before removeProduct and dismissed after it
                    // returns or fails.
                    positiveListener = DialogInterface.OnClickListener { _, _ ->
                        val progressDialog = ProgressDialogFragment.ProgressDialogFactory.newInstance(
                            this@FragmentProductBundleDownloader.getString(R.string.Removing)
                        )
                        progressDialog.show(
                            this@FragmentProductBundleDownloader.parentFragmentManager,
                            "removeProgress"
                        )
                        // The removal runs on Dispatchers.Default while the coroutine resumes on
                        // Main, so the dialog is dismissed on the UI thread.
                        // dismissAllowingStateLoss is used after an isAdded check, so a dialog
                        // that is no longer added is not dismissed.
                        GlobalScope.launch(Dispatchers.Main) {
                            try {
                                withContext(Dispatchers.Default) { viewModel.removeProduct(product) }
                            } catch (e: Exception) {
                                // A failed removal leaves the product as it was.
                            } finally {
                                if (progressDialog.isAdded) progressDialog.dismissAllowingStateLoss()
                            }
                        }
                    }
                }.run {
                    // The dialog is shown only while this fragment is still added.
                    if (this@FragmentProductBundleDownloader.isAdded)
                        show(this@FragmentProductBundleDownloader.parentFragmentManager, "fragmentMessageBox")
                }
            }
            return true
        }
        // Other items return false so they reach the default handling.
        return false
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * A static entry point for code outside this class to start the product download.
     */
    companion object {
        /** Downloads the bundles of the downloader's product that are not installed. */
        @JvmStatic
        fun startProductDownload(downloader: FragmentProductBundleDownloader) = downloader.handleProductDownload()
    }

    /**
     * Only bundles with partialDownloadAvailable open the extensions screen, passing their version
     * id and bundle id.
     */
    override fun onItemClicked(item: ProductBundleListItem) {
        with(item) {
                if (partialDownloadAvailable) {
                    val controller = NavHostFragment.findNavController(this@FragmentProductBundleDownloader)
                    controller.currentDestination?.let {
                        // After the first navigate the current destination changes, so a second
                        // quick click does not navigate again.
                        if (it.id ==  R.id.fragmentProductBundleDownloader){
                            controller.navigate(
                                ToBundleExtensionsDownloaderDirections(
                                    productVersionId,
                                    id
                                )
                            )
                        }
                    }
                }

        }
    }

}
