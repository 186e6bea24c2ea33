/*
 * Extends FragmentRecyclerView with drag-to-reorder and swipe gestures from the advrecyclerview
 * library. setupRecyclerView creates a touch guard, a drag-drop manager and a swipe manager, and
 * wraps the adapter first for dragging and then for swiping. It then installs a swipe-dismiss
 * animator, a vertical linear layout and a divider, and attaches the three managers to the
 * RecyclerView last. onPause cancels any drag in progress. onDestroyView releases all three
 * managers and nulls them before the superclass tears down the view.
 */
package com.evritro.fragments

import android.graphics.drawable.NinePatchDrawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.base.BaseListAdapter
import app.base.DividerItemDecoration
import app.base.ItemCollection
import app.base.IdAccessor
import app.base.SortableAdapter


import com.evritro.common.model.ListItem
import com.evritro.navigation.R
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager

/**
 * A list fragment whose items can be dragged and swiped. Items must be both ListItem and
 * IdAccessor.
 */
class FragmentDraggableSwipeableRecyclerView<T, H : ItemCollection<T>, A : SortableAdapter<T, H>> :
    FragmentRecyclerView<T, H, A>() where T : ListItem, T : IdAccessor {
    /**
     * This manager and the two others are created in setupRecyclerView, so they are null before it
     * runs and again after onDestroyView.
     */
    var mSwipeableItemManager: RecyclerViewSwipeManager? = null
    var shadowDecorator: RecyclerViewDragDropManager? = null

    override fun onDestroyView() {
        if (this.shadowDecorator != null) {
            this.shadowDecorator!!.release()
            this.shadowDecorator = null
        }
        if (mSwipeableItemManager != null) {
            mSwipeableItemManager!!.release()
            mSwipeableItemManager = null
        }
        if (touchHandler != null) {
            touchHandler!!.release()
            touchHandler = null
        }
        // The managers are released first, so they let go of the RecyclerView before the
        // superclass destroys the view.
        super.onDestroyView()
    }



    var touchHandler: RecyclerViewTouchActionGuardManager? = null

    override fun onPause() {
        super.onPause()
        // Ends any drag still in progress when the fragment pauses. It does nothing while the
        // manager is null, before setup or after destroy.
        shadowDecorator?.cancelDrag()
    }

    override fun createAdapter(): A {
        // Builds the adapter over items2 with the waypoint_list_item row layout and returns it as
        // A.
        return SortableAdapter<T, H>(
            this.items2,
            R.layout.waypoint_list_item
        ) as A
    }

    override fun setupRecyclerView() {
        touchHandler = RecyclerViewTouchActionGuardManager().apply {
            // Vertical scrolling is intercepted while item animations are running.
            setInterceptVerticalScrollingWhileAnimationRunning(true)
            isEnabled = true
        }
        shadowDecorator = RecyclerViewDragDropManager().apply {
            // activity!! throws if the fragment is not attached when setup runs.
            setDraggingItemShadowDrawable(
                ContextCompat.getDrawable(
                    activity!!,
                    R.drawable.material_shadow_z3
                ) as NinePatchDrawable?
            )
        }
        mSwipeableItemManager = RecyclerViewSwipeManager()
        // The drag-and-drop wrapper sits inside the swipe wrapper
        val swipeAdaptor = (adapter as A?)
            ?.let { shadowDecorator?.createWrappedAdapter(it) }
            ?.let { mSwipeableItemManager?.createWrappedAdapter(it) }
        this.recyclerView.adapter = swipeAdaptor
        val animator = SwipeDismissItemAnimator().apply {
            // With change animations off, an updated item is rebound in place instead of being
            // cross-faded between two holders.
            supportsChangeAnimations = false
        }
        this.recyclerView.itemAnimator = animator
        val mLayoutManager: LinearLayoutManager =
            LinearLayoutManager(activity) // layout manager
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        this.recyclerView.layoutManager = mLayoutManager
        // An index of -1 appends the divider after any decorations already added.
        this.recyclerView.addItemDecoration(
            DividerItemDecoration(
                activity,
                1
            ), -1
        )
        // The managers are attached only after the wrapped adapter, animator and layout manager
        // are in place.
        touchHandler?.attachRecyclerView(this.recyclerView)
        mSwipeableItemManager?.attachRecyclerView(this.recyclerView)
        this.shadowDecorator?.attachRecyclerView(this.recyclerView)
    }
}
