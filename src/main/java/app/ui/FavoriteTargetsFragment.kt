/*
 * Shows the user's favorite targets as one page of the target list. loadItems fetches them from
 * the native interface once per pending load and picks an icon for each. getEmptyText shows a
 * favorites-specific message once after a load that found none.
 */
package app.ui

import app.installer.InstallerConfig

import com.evritro.common.model.TargetItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R

class FavoriteTargetsFragment : TargetListFragment() {
    var showFavoritesEmpty: Boolean = false

    /**
     * Registers this fragment as the page loader of the base list.
     */
    init {
        pageLoader = this
    }

    /**
     * The flag is consumed here, so the favorites message appears only on the first empty-text
     * request after an empty load.
     */
    override fun getEmptyText(): String {
        return if (this.showFavoritesEmpty) {
            this.showFavoritesEmpty = false
            getString(R.string.Favorite_targets_not_found_)
        } else {
            getString(R.string.No_targets_found_)
        }
    }

    override fun loadItems(): List<TargetItem>? {
        val results = mutableListOf<TargetItem>()
        // Loads only when a load is pending; because the flag is cleared below, repeated calls
        // return an empty list until it is set again.
        if (!this.loadPending) {
            return results
        }
        this.targets?.clear()
        this.loadPending = false
        
        // Use native call to get User POIs (Favorites)
        val favoriteTargets = NativeInterface.findUserPois(9991, 0, 0)
        val homeTargetId = NativeInterface.getHomeTarget()
        
        // Icon precedence: first a drawable named after the target's icon resource, looked up only
        // while the fragment is attached because resources need a host. The home icon replaces it
        // when the id matches the home target. The generic favorite icon is used when nothing
        // resolved, since getIdentifier returns 0 for a missing name.
        favoriteTargets?.forEach { target ->
            var iconId = 0
            if (this.isAdded) {
                iconId = resources.getIdentifier("drawable/fc_icon_" + target.iconResource, "drawable", InstallerConfig.appContext.packageName)
            }
            if (homeTargetId > 0 && homeTargetId == target.id) {
                iconId = R.drawable.fc_icon_home_target
            }
            if (iconId <= 0) {
                iconId = R.drawable.fc_icon_favorite_target
            }
            target.setIconResourceId(iconId)
            results.add(TargetItem(target))
        }
        this.showFavoritesEmpty = results.isEmpty()
        return results
    }
}
