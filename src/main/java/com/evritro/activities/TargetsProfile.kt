/*
 * Shows a list of targets for either the recent (20) or favorite (21) profile, fetched from
 * NativeInterface, and lets the user open, pick, delete, swipe away or reorder them. The hosted
 * draggable fragment's adapter calls back here: clearList refills the rows, onItemRemoved and
 * onItemMoved push swipes and drags back to NativeInterface, and the action-mode callbacks handle
 * multi-select delete. profileType and chooseMode are read from the launching intent in onCreate.
 * Together they decide the title, empty text, icons, whether dragging is allowed and whether a tap
 * returns a result or opens the map.
 */
package com.evritro.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.base.BaseToolbarActivity
import app.base.ListLoadException
import app.base.SortableAdapter
import app.base.TargetListItem
import app.installer.InstallerConfig
import com.evritro.common.model.TargetItem
import com.evritro.fragments.FragmentDraggableSwipeableRecyclerView
import com.evritro.fragments.FragmentRecyclerView
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R

class TargetsProfile : BaseToolbarActivity(), FragmentRecyclerView.ItemCallbacks<TargetListItem>, FragmentRecyclerView.ActionCallbacks<TargetListItem>, SortableAdapter.ItemRemovedListener<TargetListItem>, SortableAdapter.ItemMovedListener {
    /**
     * Set in onCreate and null if the layout has no list_fragment, so every use goes through safe
     * calls and the adapter cast.
     */
    var listFragment: FragmentDraggableSwipeableRecyclerView<TargetListItem, *, *>? = null
    var actionMode: ActionMode? = null
    /**
     * Saved in onSaveInstanceState so that onCreate can restart the contextual action mode after
     * the activity is recreated.
     */
    var actionModeActive = false
    /**
     * When true, tapping a row returns it to the caller instead of opening the map.
     */
    var chooseMode = false
    // 20: recent targets, 21: favorite targets
    var profileType = 20

    //ItemCallbacks
    override fun onItemClicked(item: TargetListItem) {
        // The tapped row is wrapped as a TargetItem extra; in choose mode it becomes this
        // activity's result, otherwise Map is started with it.
        val resultIntent = Intent(applicationContext, Map::class.java)
        val p = TargetItem(item)
        resultIntent.putExtra("targetItem", p)
        if (chooseMode) {
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            resultIntent.putExtra("mapInterfaceType", 3)
            startActivity(resultIntent)
        }
    }

    override fun isItemSelectable(item: TargetListItem): Boolean {
        return true
    }

    //ActionCallbacks
    override fun onItemClick(callback: ActionMode.Callback?, item: TargetListItem) {
        if (callback != null) {
            this.actionMode = delegate.startSupportActionMode(callback)
            actionModeActive = true
        }
    }

    //Called when the contextual action mode ends
    override fun onActionEnded(actionMode: ActionMode) {
        actionModeActive = false
        this.actionMode = null
    }

    override fun populateActionMenu(actionMode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun updateActionMenu(actionMode: ActionMode, menu: Menu): Boolean {
        val inflater = actionMode.menuInflater
        inflater.inflate(R.menu.action_mode_delete, menu)
        return true
    }

    /**
     * Only the delete action removes anything: each selected target is removed through
     * NativeInterface and from the shown list, and the adapter is told the index the row had at
     * removal time, so later rows shifted by earlier removals still get correct indices. The
     * action mode is finished for every action item, delete or not.
     */
    override fun onActionItem(item: MenuItem?, items: MutableList<TargetListItem>?, selectedItems: MutableList<TargetListItem>) {
        if (item?.itemId == R.id.menu_delete) {
            for (toRemove in selectedItems) {
                if (toRemove != null) {
                    NativeInterface.removeTarget(toRemove.id, profileType)
                    if (items != null) {
                        val itemPos = items.indexOf(toRemove)
                        if (itemPos >= 0) {
                            items.removeAt(itemPos)
                            if (listFragment != null) (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.notifyItemRemoved(itemPos)
                        }
                    }
                }
            }
        }
        actionMode?.finish()
    }

    override fun onSelectionCountChanged(count: Int) {
        // With 3 rows selected the title reads the Selected_items text followed by ": 3".
        actionMode?.title = resources.getString(R.string.Selected_items) + ": " + count
    }

    /**
     * A back press first closes an open action mode; only when none is open does it fall through
     * to normal back handling.
     */
    override fun onBackPressed() {
        if (actionMode != null) {
            actionMode?.finish()
            actionMode = null
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun clearList(items: MutableList<TargetListItem>) {
        items.clear()
        // Favorites come from findUserPois, while any other profile is read with getTargets for
        // profileType.
        val pois = if (profileType == 21) NativeInterface.findUserPois(9991, 0, 0) else NativeInterface.getTargets(profileType, false, 0, 0)
        val homeTarget = NativeInterface.getHomeTarget()
        // Resetting nextId makes generateId restart its numbering for the refilled list.
        if (listFragment != null) (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.nextId = 0
        pois?.forEach {
            // The icon is looked up as fc_icon_ plus the item's iconResource; getIdentifier yields
            // 0 when no such drawable exists, e.g. iconResource "x" with no fc_icon_x, which
            // triggers the profile fallback below.
            var itemDrawId = if (InstallerConfig.appContext != null) resources.getIdentifier("drawable/fc_icon_" + it.iconResource, "drawable", packageName) else 0
            // The home target gets the home icon, overriding its own; a homeTarget of 0 or less
            // means no home is set.
            if (homeTarget > 0 && homeTarget == it.id) {
                itemDrawId = R.drawable.fc_icon_home_target
            }
            if (itemDrawId <= 0) {
                itemDrawId = if (profileType == 21) R.drawable.fc_icon_favorite_target else R.drawable.fc_icon_map_target
            }
            val item = TargetListItem(it)
            item.setIconResourceId(itemDrawId)
            // Falls back to 0L as the stable id when there is no adapter.
            item.mStableId = (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.generateId() ?: 0L
            items.add(item)
        }
    }

    /**
     * Swipe removal: the target is removed through NativeInterface, then the row is removed at the
     * item's index in items2 rather than at the given position.
     */
    override fun onItemRemoved(item: TargetListItem, position: Int) {
        NativeInterface.removeTarget(item.id, profileType)
        listFragment?.removeItem(listFragment?.items2!!.indexOf(item))
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Only favorites keep a user order: the adapter's current ids are sent in display order,
        // e.g. rows with ids 5, 9, 2 give sortTargets([5, 9, 2], 21). Moves in other profiles are
        // not stored.
        if (profileType == 21) {
            val targets = (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.items
            if (targets != null) {
                val targetIds: MutableList<Int> = mutableListOf<Int>()
                targets.forEach {
                    targetIds.add(it.id)
                }
                NativeInterface.sortTargets(targetIds.toIntArray(), profileType)
            }
        }
    }

    override fun getEmptyText(): String {
        return when (profileType) {
            20 -> {
                getString(R.string.Recent_targets_not_found_)
            }
            21 -> {
                getString(R.string.Favorite_targets_not_found_)
            }
            else -> {
                getString(R.string.No_items_found_)
            }
        }
    }

    /**
     * MissingSuperCall is suppressed because super.onCreate is not called here; if initialize
     * throws ListLoadException the method returns before any layout is set.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            initialize(savedInstanceState)
        } catch (e: ListLoadException) {
            return
        }
        val intent = intent
        chooseMode = intent.getBooleanExtra("targetChoose", false)
        // Defaults to recent targets (20) when the extra is missing.
        profileType = intent.getIntExtra("targetProfileType", 20)
        setContentView(R.layout.draggable_swipeable_recyclerview_activity)
        listFragment = supportFragmentManager.findFragmentById(R.id.list_fragment) as FragmentDraggableSwipeableRecyclerView<TargetListItem, *, *>?
        if (savedInstanceState != null) {
            actionModeActive = savedInstanceState.getBoolean("actionModeActive", false)
        }
        // After recreation with action mode on, the mode is started again with the fragment as its
        // callback, and the title is refreshed from the adapter's selected count, or 0 when there
        // is no adapter.
        if (savedInstanceState != null && actionModeActive) {
            if (listFragment != null) {
                actionMode = delegate.startSupportActionMode(listFragment!!)
                actionModeActive = true
            }
            val count = if (listFragment == null || listFragment?.adapter == null) 0 else (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.selectedCount!!
            onSelectionCountChanged(count)
        }
        (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.itemRemovedListener = this
        (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.itemMovedListener = this
        // Only favorites allow dragging; any other profile value keeps the default title and drag
        // setting.
        when (profileType) {
            20 -> {
                setTitle(R.string.Recent_targets)
                (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.dragEnabled = (false)
            }
            21 -> {
                setTitle(R.string.Favorite_targets)
                (listFragment?.adapter as SortableAdapter<TargetListItem, *>?)?.dragEnabled = true
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("actionModeActive", actionModeActive)
    }
}
