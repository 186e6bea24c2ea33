/*
 * Fetches targets from the native layer once per pending load and keeps only those of one feature
 * class. Each kept item gets an icon: the home icon if it is the home target, else its named
 * drawable if one is found, else the generic map-target icon. When the fetch yields nothing, a
 * flag is set that getEmptyText reports once.
 */
package app.ui

import app.installer.InstallerConfig

import com.evritro.common.model.TargetItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R

class RecentTargetsFragment : TargetListFragment() {
    private var recentNotFound = false

    /**
     * Registers this fragment as the loader whose loadItems supplies the list.
     */
    init {
        pageLoader = this
    }

    override fun getEmptyText(): String {
        // The not-found message is shown only once, then the generic text returns until a later
        // fetch sets the flag again.
        if (recentNotFound) {
            recentNotFound = false
            return getString(R.string.Recent_targets_not_found_)
        }
        return getString(R.string.No_targets_found_)
    }

    override fun loadItems(): MutableList<TargetItem> {
        val targetItems = mutableListOf<TargetItem>()
        // The fetch happens only while loadPending is set and clears it, so repeated calls return
        // an empty list until clearList sets it again.
        if (loadPending) {
            loadPending = false
            val targets = NativeInterface.getTargets(20, false, 0, 0)
            val homeTarget: Int = NativeInterface.getHomeTarget()
            if (targets != null) {
                var resId: Int
                for (item in targets) {
                    // Items of every other feature class are skipped; a fetch with none of this
                    // class yields an empty list and sets recentNotFound.
                    if (item.featureClass == 9984) {
                        resId = 0
                        // When detached, the name lookup is skipped, but unlike
                        // FilteredTargetsFragment the item is still kept and gets the fallback
                        // icon below.
                        if (isAdded) {
                            val resName = "drawable/fc_icon_" + item.iconResource
                            val appContext = InstallerConfig.appContext
                            val packageName = appContext.packageName
                            resId = resources.getIdentifier(resName, "drawable", packageName)
                        }
                        // The home icon overrides any named drawable for the item whose id equals
                        // a positive home target.
                        if (homeTarget > 0 && homeTarget == item.id) {
                            resId = R.drawable.fc_icon_home_target
                        }
                        // getIdentifier returns 0 for unknown names, so such items end up with the
                        // map-target icon.
                        if (resId <= 0) {
                            resId = R.drawable.fc_icon_map_target
                        }
                        item.setIconResourceId(resId)
                        targetItems.add(TargetItem(item))
                    }
                }
            }
            recentNotFound = targetItems.isEmpty()
        }
        return targetItems
    }
}
