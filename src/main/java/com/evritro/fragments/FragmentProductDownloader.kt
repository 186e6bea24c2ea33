/*
 * Shows the product versions that can be downloaded (map entries, downloadable entries or both, as
 * chosen by the navigation arguments) and lets the user pick a map version or open an entry's
 * bundle screen. Rows reach the shared items2 list in two ways. loadItems builds them once from
 * viewModel.getItems() while needsFetch is set. The products LiveData observer rebuilds them
 * whenever a non-null list is posted and no refresh is pending. clearList resets the view model
 * data and both flags, and onEndReached ends the pending refresh and re-enables the refresh
 * action. The highlighted row comes from selectedVersionId, or from NativeInterface.selectedMap()
 * while no row has been picked.
 */
package com.evritro.fragments

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseListAdapter
import app.base.ListAdapter2
import app.base.network.ConnectionChecker
import app.main.base.productlist.ProductDiffCallback
import app.main.base.productlist.ProductListAdapter
import app.navigation.ui.productlist.ProductType
import app.main.base.productlist.viewmodel.ProductsViewModel
import app.installer.InstallerConfig
import app.installer.VersionSelectionListener
import app.ui.ProductDownloaderArgs
import app.ui.ToBundleDownloaderDirections
import com.evritro.common.model.ListItem
import com.evritro.common.model.ListItem.Description
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import com.google.android.material.snackbar.Snackbar

class FragmentProductDownloader : FragmentRecyclerView<ProductVersionListItem, ListAdapter2<ProductVersionListItem>, ProductListAdapter>(), FragmentRecyclerView.ItemCallbacks<ProductVersionListItem>, FragmentRecyclerView.PageLoader<ProductVersionListItem>,
    ProductListAdapter.SelectionListener<ProductVersionListItem>, BaseListAdapter.ListAdapterListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Filled from the navigation arguments in onViewCreated; together with showMaps it decides
     * which product types buildListItems keeps and whether group headers appear.
     */
    var showDownloadable = false
    /**
     * Makes loadItems return real rows only once per fetch; clearList sets it again.
     */
    var needsFetch = true
    var showMaps = false
    /**
     * While true, the products observer ignores posted lists and the refresh menu action is
     * disabled; onEndReached clears it.
     */
    var refreshPending = false

    private var downloadListener: VersionSelectionListener? = null
    /**
     * A value of 0 means no version has been picked yet, so isSelected falls back to the natively
     * selected map.
     */
    private var selectedVersionId: Long = 0
    private val viewModel: ProductsViewModel by activityViewModels()

    override fun onDetach() {
        super.onDetach()
        downloadListener = null
    }
    override fun onItemClicked(item: ProductVersionListItem) {
    }

    /**
     * Keeps maps only when showMaps is set and downloadable entries only when showDownloadable is
     * set, placing all maps before all downloadable entries. A group header is added only when
     * both kinds are enabled: with both flags on, 2 maps and 1 downloadable entry give [maps
     * header, map, map, voice header, entry]; with only showMaps on, the result is just [map,
     * map].
     */
    fun buildListItems(products: List<ProductVersionListItem>): List<ProductVersionListItem> {
         val viewType: ListItem.ListAdapterType = ListItem.ListAdapterType.ITEM_TYPE_HEADER

        val items = ArrayList<ProductVersionListItem>()
        var maps = ArrayList<ProductVersionListItem>()
        var voices = ArrayList<ProductVersionListItem>()
        for (p in products) {
            when {
                (p.type === ProductType.MAP && showMaps) || (p.type === ProductType.DOWNLOADABLE && showDownloadable) -> {
                    when (p.type) {
                        ProductType.MAP -> maps.add(p)
                        ProductType.DOWNLOADABLE -> voices.add(p)
                        else -> {}
                    }
                }

                else -> {}
            }
        }

        if (maps.isNotEmpty()) {
            if (showDownloadable) {
                // Header rows get id 0, so onItemClicked(index), which needs a positive id, never
                // navigates from them.
                items.add(ProductVersionListItem(ListItem(0, Description(InstallerConfig.appContext.getString(R.string.Maps_data))).setListAdapterType(viewType)))
            }
            items.addAll(maps)
        }
        if (voices.isNotEmpty()) {
            if (showMaps) {
                items.add(ProductVersionListItem(ListItem(0, Description(InstallerConfig.appContext.getString(R.string.Voice_language_selection))).setListAdapterType(viewType)))
            }
           items.addAll(voices)
        }

        (adapter as ProductListAdapter?)?.selectionListener = if (maps.size > 1) this else null
        // The selection listener is attached only when more than one map is listed, and the
        // current native map is then taken as the starting selection.
        if (maps.size > 1) selectedVersionId = NativeInterface.selectedMap()
        return items
    }

    override fun onItemRemoved(index: Int) {
    }
    /**
     * Registers this fragment as the base class's callbacks, page loader and item listener. The
     * activity receives version selections only if it implements VersionSelectionListener;
     * otherwise selections are not forwarded.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = this
        pageLoader = this
        itemListener = this
        downloadListener = activity as? VersionSelectionListener
    }


    /**
     * Empties both the visible list and the view model's products, holding viewModel.lock while
     * clearing the products. Setting needsFetch lets the next loadItems fetch again, and
     * refreshPending keeps the observer from applying older data until onEndReached.
     */
    override fun clearList(items: MutableList<ProductVersionListItem>) {
        items.clear()
        synchronized(viewModel.lock)
        {
            viewModel.products.value = null
        }
        needsFetch = true
        refreshPending = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            showMaps = ProductDownloaderArgs.fromBundle(args).showMapDownload
            showDownloadable = ProductDownloaderArgs.fromBundle(args).showVoiceDownload
        }
        viewModel.products.observe(viewLifecycleOwner, Observer { products ->
            if (products != null) {
                val newItems = buildListItems(products)

                // During a pending refresh, rows come from loadItems instead of from the observer.
                if (!refreshPending) {
                    val oldOnes = items2.toTypedArray()
                    val newOnes = newItems.toTypedArray()
                    val diffResult = DiffUtil.calculateDiff(ProductDiffCallback(oldOnes, newOnes))
                    // items2 is refilled in place rather than replaced, because createAdapter
                    // hands the adapter this same list.
                    items2.clear()
                    items2.addAll(newItems)
                    if (adapter != null) {
                        recyclerView?.let { recyclerView ->
                            if (recyclerView.visibility == View.VISIBLE) {
                                (adapter as ProductListAdapter?)?.notifyDataSetChanged()
                            } else {
                                (adapter as ProductListAdapter?)?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })
    }

    override  fun onResume() {
        super.onResume()
        // The voice title is used only when voice entries alone are shown; every other combination
        // gets the maps title.
        if (!showMaps && showDownloadable)
            viewModel.setHeader(getString(R.string.Voice_language_selection),null,null,0)
        else
            viewModel.setHeader(getString(R.string.Maps_data),null,null,0)
        viewModel.setAction("", null)
        viewModel.load("", null)
    }


    /**
     * The first call after needsFetch is set returns the built rows, and later calls return an
     * empty list. When offline, a snackbar is shown if the fragment is still attached, but rows
     * are still built from the view model's current items.
     */
    override fun loadItems(): List<ProductVersionListItem> {
        if (needsFetch) {
            needsFetch = false
            if (!ConnectionChecker.isConnected(InstallerConfig.appContext, false, false) && isAdded && !isDetached) {
                val snackbar = Snackbar.make(recyclerView, R.string.Can_t_connect_to_the_server__Please_check_your_internet_settings_and_try_again_, Snackbar.LENGTH_LONG)
                val snackbarLayout = snackbar.view
                snackbarLayout.setBackgroundColor(ContextCompat.getColor(InstallerConfig.appContext, R.color.background_snackbar))
                snackbar.show()
            }

            return buildListItems(viewModel.getItems())
        } else {
            return  ArrayList<ProductVersionListItem>()
        }
    }

    override fun createAdapter(): ProductListAdapter {
        return ProductListAdapter(items2, R.layout.product_list_item as Int)
    }

    override fun onEndReached() {
        refreshPending = false
        activity?.invalidateOptionsMenu()
    }



    /**
     * The item is disabled while refreshPending is true; invalidateOptionsMenu in onEndReached and
     * after a refresh tap rebuilds it with the current state.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // 101 is the refresh action
        menu.add(Menu.NONE, 101, Menu.NONE, "").setIcon(R.drawable.ic_menu_refresh_dark).setEnabled(!refreshPending).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 101) {
            reload()
            activity?.invalidateOptionsMenu()
            return true
        }
        return false
    }

    /**
     * Opens the bundle downloader for entries with a positive id. It navigates only if the current
     * destination is still this fragment, so a second tap after navigation has started does
     * nothing.
     */
    override fun onItemClicked(index: Int) {
        val entry = items2.getOrNull(index)
        if (entry != null && entry.id > 0) {
            val navController = NavHostFragment.findNavController(this)
            val currentDestination = navController.currentDestination
            if ((currentDestination != null) && (currentDestination.id == R.id.fragmentProductDownloader)) {
                NavHostFragment.findNavController(this).navigate(ToBundleDownloaderDirections(entry.id))
            }
        }
    }

    /**
     * Records the tapped version as the selection. When the product is a map, every row is
     * notified so isSelected is evaluated again. The activity is told only if the version differs
     * from the natively selected map.
     */
    override fun onItemClick(index: Int) {
        val product = items2.getOrNull(index)
        if (product!=null) {
            selectedVersionId = product.productVersionId
            for (position in items2.indices) {
                if (product.type === ProductType.MAP)
                    (adapter as ProductListAdapter?)?.notifyItemChanged(position)
            }
            if (NativeInterface.selectedMap() != product.productVersionId)
                downloadListener?.onVersionSelected( product)
        }
     }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Change animations are turned off so the notifyItemChanged calls made on selection redraw
        // rows without a cross-fade.
        val itemAnimator = recyclerView.getItemAnimator()
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.setSupportsChangeAnimations(false)
        }
    }
    override fun getEmptyText(): String {
        return getString(R.string.Can_t_connect_to_the_server__Please_check_your_internet_settings_and_try_again_)
    }

    /**
     * A positive selectedVersionId wins; otherwise the native selection is used. For example, with
     * selectedVersionId 0 and a native selection of 42, the row whose productVersionId is 42 is
     * highlighted.
     */
    override fun isSelected(item: ProductVersionListItem): Boolean {
        return item.productVersionId == if (selectedVersionId > 0) selectedVersionId else NativeInterface.selectedMap();
    }
}
