/*
 * Fetches targets from the native layer once per pending load and keeps only those whose icon name
 * resolves to a drawable in the app package. A kept item that matches the home target gets the
 * home icon instead. When a fetch keeps nothing, a flag is set that getEmptyText reports once.
 */
package app.ui

import app.installer.InstallerConfig

import com.evritro.common.model.TargetItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R

/**
 * Lists the recent targets that have an icon resource.
 */
class FilteredTargetsFragment : TargetListFragment() {
    private var recentNotFound = false

    /**
     * Registers this fragment as its own page loader.
     */
    init {
        pageLoader = this
    }

    override fun getEmptyText(): String {
        // The specific message is returned once; clearing the flag makes later empty lists show
        // the generic text until another fetch sets it again.
        if (recentNotFound) {
            recentNotFound = false
            return getString(R.string.Recent_targets_not_found_)
        }
        return getString(R.string.No_targets_found_)
    }

    override fun loadItems(): MutableList<TargetItem> {
        val items = mutableListOf<TargetItem>()
        // Only the first call after loadPending is set does a native fetch; later calls return an
        // empty list until clearList sets loadPending again, which it does when no targets are
        // held.
        if (loadPending) {
            loadPending = false
            val list = NativeInterface.getTargets(20, false, 0, 0)
            val homeTarget: Int = NativeInterface.getHomeTarget()
            if (list != null) {
                for (item in list) {
                    var resId = 0
                    // When the fragment is detached, the lookup is skipped and resId stays 0, so
                    // the item is dropped by the check below.
                    if (isAdded) {
                        val resName = "drawable/fc_icon_" + item.iconResource
                        val appContext = InstallerConfig.appContext
                        val packageName = appContext.packageName
                        resId = resources.getIdentifier(resName, "drawable", packageName)
                    }
                    // getIdentifier returns 0 when no drawable fc_icon_ plus iconResource exists,
                    // so targets without a matching icon are not listed at all.
                    if (resId > 0) {
                        if (homeTarget > 0 && homeTarget == item.id) {
                            resId = R.drawable.fc_icon_home_target
                        }
                        if (resId <= 0) {
                            resId = R.drawable.fc_icon_map_target
                        }
                        item.setIconResourceId(resId)
                        items.add(TargetItem(item))
                    }
                }
            }
            // This is set after each real fetch only, so getEmptyText can tell a fetch that found
            // nothing from an empty list with another cause.
            recentNotFound = items.isEmpty()
        }
        return items
    }
}
