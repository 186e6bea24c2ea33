/*
 * Base list fragment for targets. It holds targets delivered through onResult and setTargetItems,
 * and clearList rebuilds the adapter's items from them with an icon for each. A click is turned
 * into a bundle that goes to the navigator. loadPending ties this to subclass loaders: clearList
 * sets it when no targets are held, and subclass loadItems fetch only while it is set.
 * onStateChanged decides whether a click opens the overview or adds a route waypoint.
 */
package app.ui

import app.installer.InstallerConfig

import android.app.Activity
import android.os.AsyncTask
import android.os.Bundle
import android.content.Context
import com.evritro.common.model.TargetItem
import com.evritro.fragments.FragmentRecyclerView
import com.evritro.fragments.FragmentRecyclerView.ItemCallbacks
import com.evritro.fragments.FragmentRecyclerView.PageLoader
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import app.base.BaseListAdapter
import app.base.InterfaceType
import app.base.ItemViewHolder
import app.base.fulltextsearch.TargetItemListener
import app.installer.ProductActionListener
import app.installer.StateListener

/**
 * Shows a list of targets (TargetItems).
 * A selected item is passed on to the navigator, either to be shown or to be added to a route.
 */
open class TargetListFragment : FragmentRecyclerView<TargetItem, ItemViewHolder<TargetItem>, BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>>>(), ItemCallbacks<TargetItem>, PageLoader<TargetItem>,
    TargetItemListener<TargetItem>, StateListener {
    /**
     * Null means no list is held, and an empty list means one arrived with no items; clearList
     * relies on this difference to decide whether a load is pending.
     */
    var targets: MutableList<TargetItem>? = null
    var navigator: ProductActionListener? = null
    /**
     * Starts true so a subclass's first loadItems fetches; that fetch clears it, and clearList
     * sets it again when targets is null.
     */
    var loadPending = true
    private var addWaypointMode = false

    override fun onDestroy() {
        super.onDestroy()
        // With the navigator dropped, later clicks reach nobody because onItemClicked calls it
        // through a safe call.
        this.navigator = null
    }

    /**
     * Sets the items to be listed when all items were loaded.
     */
    fun setTargetItems(items: List<TargetItem>?) {
        // A null input leaves targets null; otherwise each item is rebuilt with TargetItem(i) into
        // a fresh list, so an empty input gives an empty, non-null list.
        targets = if (items == null) null else mutableListOf()
        items?.forEach { i -> targets?.add(TargetItem(i)) }

        // A running load task is cancelled only when at least one target arrived, so a null or
        // empty result lets it continue.
        if (!targets.isNullOrEmpty() && loadTask != null && loadTask!!.status != AsyncTask.Status.FINISHED) {
            loadTask!!.cancel(true)
        }
        // Run in UI thread
        val currentActivity: Activity? = activity
        // With no host activity the reload is skipped, and the stored targets are used only at the
        // next clearList.
        if (currentActivity != null) {
            currentActivity.runOnUiThread { this.reload() }
        }
    }

    override fun getEmptyText(): String {
        return getString(R.string.No_targets_found_)
    }

    fun resetList() {
        items2.clear()
        adapter?.addFooter()
        refreshAdapter()
    }

    /**
     * A null targets makes the next clearList set loadPending, so a subclass loader fetches again.
     */
    override fun onEndReached() {
        // forget the targets so that they are loaded again
        targets = null
    }

    override fun onItemClicked(o: TargetItem) {
        val targetItem = o as TargetItem
        val bundle = Bundle()
        // The bundle carries a new TargetItem built from the clicked one, with its description
        // extra emptied.
        val t = TargetItem(targetItem)
        t.description.extra = ""

        // Items with a position and a type other than 5 get an id from translateTargetId and type
        // 8; items of type 5 or without a position are sent unchanged.
        if (t.wgsPosition != null && t.type != 5) {
            // resolve a target id for the position
            t.id = NativeInterface.translateTargetId(
                t.wgsPosition,
                6
            )
            t.type = 8
        }
        bundle.putParcelable("targetItem", t)
        if (addWaypointMode) {
            bundle.putBoolean("addRouteWaypoint", true)
        }
        // In waypoint mode the item goes to the route finder with addRouteWaypoint set and false
        // as the last argument; otherwise it goes to the overview with true.
        navigator?.onProductUpdated(
            if (addWaypointMode)
                InterfaceType.ROUTE_FINDER_INTERFACE
            else
                InterfaceType.OVERVIEW_INTERFACE, bundle, !addWaypointMode
        )
    }

    /**
     * Callback for getting a list of TargetItems.
     */
    override fun onResult(resultCode: Int, items: List<TargetItem>?) {
        // Code 1000 installs the delivered items, and 1001 leaves the current targets. Any other
        // code sets targets to null, so the next clearList requests a fresh load.
        when (resultCode) {
            1000 -> setTargetItems(items)
            1001 -> {
                // keeps the current items
            }
            else -> setTargetItems(null)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering for item callbacks on attach is what routes clicks to onItemClicked.
        callbacks = this
    }

    /**
     * Reads whether a route waypoint is being chosen.
     */
    override fun onStateChanged(data: Bundle, isResuming: Boolean) {
        // retrieve the recent arguments
        addWaypointMode = data.getBoolean("chooseRouteWaypoint", false)
    }

    override fun clearList(items: MutableList<TargetItem>) {
        items.clear()

        // loadPending is true exactly when no targets are held; otherwise the items are rebuilt
        // from targets below.
        loadPending = targets == null
        if (targets != null) {
            for (targetItem in targets!!) {
                var resId = 0
                if (isAdded) {
                    val resName = "drawable/fc_icon_" + targetItem.iconResource
                    val appContext = InstallerConfig.appContext
                    val packageName = appContext.packageName
                    resId = resources.getIdentifier(resName, "drawable", packageName)
                }
                // The home target is queried for each item, so every item is compared against the
                // current value.
                val homeTarget: Int = NativeInterface.getHomeTarget()
                if (homeTarget > 0 && homeTarget == targetItem.id) {
                    resId = R.drawable.fc_icon_home_target
                }
                // Without a named drawable, type 21 items get the favorite icon and all others the
                // map-target icon; this also covers a detached fragment, where the lookup is
                // skipped.
                if (resId <= 0) {
                    resId =
                        if (targetItem.type == 21) {
                            R.drawable.fc_icon_favorite_target
                        } else {
                            R.drawable.fc_icon_map_target
                        }
                }
                targetItem.setIconResourceId(resId)
                items.add(TargetItem(targetItem))
            }
        }
    }

    override fun loadItems(): List<TargetItem>? {
        // The base loads nothing itself; its items come from targets through clearList, while
        // subclasses override this to fetch.
        return mutableListOf()
    }

    override fun createAdapter(): BaseListAdapter<TargetItem, ItemViewHolder<TargetItem>> {
        // The adapter is bound to items2, the same list that resetList empties, and each row uses
        // target_list_item.
        return BaseListAdapter(items2, R.layout.target_list_item)
    }
}
