/*
 * Drives the car-mode navigation overlay: a congestion bar list along the route, a toggle that
 * shows, compresses or hides it, a detail card for a selected target, a camera preview pager,
 * speed and traffic alert views and a route refinding percentage. Visibility of the registered
 * views comes from flags in the shared CongestionBarViewModel. Handlers change flags, then call
 * refreshLayout to apply them to the views in mViewToLayout and notifyLayoutChanged to report the
 * covered area to the overlay listener. RouteModel LiveData for delay, selected position, cameras
 * and congestion items feeds the list and widgets through observers registered in onViewCreated.
 * Speed alerts, refinding progress, info panel height and the lane assistant rectangle are read
 * from or written to NativeInterface.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.InterfaceType
import app.base.ListLoadException
import app.base.MultiValueMap
import app.base.PageTarget
import app.congestion.ui.CongestionBarAdapter
import app.congestion.ui.CongestionBarAdapter2
import app.ui.congestion.binding.CongestionBindingAdapter
import app.congestion.viewmodel.CongestionBarViewModel
import app.congestion.viewmodel.CongestionBarViewModel.LayoutView
import app.congestion.viewmodel.RouteModel
import app.installer.BoundsListener
import app.installer.InstallerConfig
import app.installer.ProductActionListener
import app.installer.ReloadListener
import app.installer.StateListener
import app.ui.binding.CarBinding
import app.ui.map.widgets.CongestionDelayView
import app.gesture.SwipeDismissTouchListener
import com.evritro.common.CongestionItem
import com.evritro.common.CongestionTargetItem
import com.evritro.common.RouteProbeInfo
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import com.evritro.widgets.CarAlerterAnnouncer
import com.evritro.widgets.CongestionBarItemDetail
import com.evritro.widgets.CongestionBarOffsetView
import com.evritro.widgets.CongestionBarToggleButton
import com.evritro.widgets.TrafficUpdateInfoView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Serves as the click callback for both list adapters, as state and reload listener for the host,
 * and as page listener for the camera pager.
 */
class CarFragment : BaseFragment(), CongestionBarAdapter.ItemClickListener,
    CongestionBarAdapter2.ItemClickCallback, StateListener, ReloadListener,
    CameraPagerFragment.PageSelectionListener {

    /**
     * Activity-scoped, so the flags outlive view recreation and the same instance is returned to
     * any fragment of the activity that asks for it.
     */
    private val stateModel: CongestionBarViewModel by activityViewModels()

    /**
     * Gives the host the flag model that refreshLayout reads.
     */
    fun getBarViewModel(): CongestionBarViewModel = stateModel

    /** The host's name for refreshLayout. */
    fun updateLayout() = refreshLayout()

    /** The views shown changed: the area they cover is reported again. */
    fun notifyLayoutChanged() = onReload()

    /** The host's name for updateSpeedAlert. */
    fun updateSpeed(speed: Int, overspeed: Boolean) = updateSpeedAlert(speed, overspeed)
    /**
     * Route data source; its LiveData fields drive the list, camera and delay views, and
     * onItemClick and onPageSelected also read its current values directly.
     */
    val routeModel: RouteModel by activityViewModels()

    private var detailView: CongestionBarItemDetail? = null
    @JvmField var alerterAnnouncer: CarAlerterAnnouncer? = null
    @JvmField var trafficInfoView: TrafficUpdateInfoView? = null
    /**
     * Replaced on every setCompressed call by one of the two adapter types; the selection code
     * casts it to CongestionBarAdapter and only moves the row highlight when that cast succeeds.
     */
    private lateinit var mAdapter: CongestionBindingAdapter<CongestionItem>
    /**
     * The camera_preview view, whose right and bottom edges set the bounds reported in onReload.
     */
    private var cameraPreview: View? = null
    private var offsetView: CongestionBarOffsetView? = null
    @JvmField var progressText: TextView? = null
    private var laneAssistantContainer: View? = null
    /**
     * Row height in pixels, 48 until onAttach converts 48dp; spacer heights and delay badge
     * margins are multiples of it.
     */
    private var itemHeightPx = 48
    /**
     * Maps layout ids to the views refreshLayout shows or hides; one key can hold several views,
     * e.g. both camera preview views share the CAMERAS_PREVIEW id. Rebuilt in onViewCreated and
     * reset in onDestroyView so views of an old layout are not kept.
     */
    private var mViewToLayout: MultiValueMap<Int, View> = MultiValueMap()
    private var binding: CarBinding? = null
    var listener: ProductActionListener? = null
    var overlay: BoundsListener? = null
    /**
     * Copy of the last target of the selected row; null when none is selected, which makes the
     * detail card click do nothing.
     */
    private var selectedTarget: CongestionTargetItem? = null
    /**
     * -1 means no limit is known.
     */
    private var speedLimit = -1
    private var overspeed = false
    var probeData: RouteProbeInfo? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * The current preview fragment; null until a preview is opened and reset whenever the view is
     * created again.
     */
    @JvmField var cameraFragment: CameraDetailFragment3? = null
    private var recyclerView: RecyclerView? = null
    private var toggleButton: CongestionBarToggleButton? = null
    /**
     * Id of the camera target whose preview was opened from the list or pager, -1 when none;
     * handed to the preview fragment as selectedId.
     */
    private var selectedId = -1

    /**
     * Gets the refinding status every 200ms.
     */
    @JvmField val progressTimer: CountDownTimer = object : CountDownTimer(3000L, 200L) {
        // Polls the native refind state; a value of 0 or more is shown as a percentage, e.g. 42
        // becomes "42%". A negative value means refinding has ended, so the countdown is stopped
        // and onFinish runs at once.
        override fun onTick(l1: Long) {
            val progress = NativeInterface.getRouteRefindState()
            if (progress >= 0) {
                if (progressText != null) {
                    val s = String.format(Locale.getDefault(), "%d%%", progress)
                    progressText!!.text = s
                }
            } else {
                this.cancel()
                this.onFinish()
            }
        }

        // Runs after the 3 s countdown or early from onTick. If refinding is still going the timer
        // restarts, so polling continues in 3 s rounds until the state turns negative; then the
        // text shows 100%, ROUTE_PROGRESS is cleared and the layout and bounds are updated.
        override fun onFinish() {
            if (NativeInterface.getRouteRefindState() < 0) {
                if (progressText != null) {
                    progressText!!.text = String.format(Locale.getDefault(), "%d%%", 100)
                }
                stateModel.updateFlag(LayoutView.ROUTE_PROGRESS, false)
                refreshLayout()
                notifyLayoutChanged()
            } else {
                this.cancel()
                this.start()
            }
        }
    }

    /**
     * Keeps the view above the info panel and reports the area covered by the camera preview.
     */
    override fun onReload() {
        // Without a view, before creation or after onDestroyView, there is nothing to lay out.
        val container = view as ViewGroup? ?: return
        if (isAdded) {
            // The bottom margin equals the native info panel height so the fragment ends above
            // that panel.
            val bottomBarHeight = NativeInterface.getInfoPanelHeight()
            val lp = container.getLayoutParams()
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.bottomMargin = bottomBarHeight
                container.layoutParams = lp
                if (activity != null && stateModel.isVisible(LayoutView.CAMERAS_PREVIEW)) {
                    val cameras = routeModel.cameras.value
                    if (cameras != null && !cameras.isEmpty()) {
                        // Landscape reports an area starting at the preview's right edge at the
                        // top; portrait reports one starting at the left, one action bar height
                        // above the preview's bottom. The right edge is the list width.
                        val landscape = isLandscape
                        val preview = cameraPreview ?: return
                        val bottom = preview.bottom
                        var height = R.attr.actionBarSize
                        context?.let {
                            val typedValue = TypedValue()
                            val textSizeAttr = intArrayOf(R.attr.actionBarSize)
                            val types = it.obtainStyledAttributes(typedValue.data, textSizeAttr)
                            height = types.getDimensionPixelSize(0, -1)
                            types.recycle()
                        }
                        // Example: a preview bottom of 600 and an action bar height of 112 give a
                        // top of 488 in portrait.
                        val top = bottom - height
                        val right = preview.right
                        overlay?.onBoundsShown(
                            Rect(
                                if (landscape) right else 0,
                                if (landscape) 0 else top,
                                recyclerView!!.width,
                                0,
                            )
                        )
                        // Returning skips the dismissal below while the preview shows at least one
                        // camera.
                        return
                    }
                }
                // No preview or no cameras: the listener is told the area is gone and then gets an
                // empty rectangle.
                overlay?.onDismissed()
                overlay?.onBoundsShown(Rect())
            }
        }
    }

    /**
     * Drops the view mapping and the binding when the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // A fresh map, so a refreshLayout call before the next onViewCreated finds no views.
        mViewToLayout = MultiValueMap()
        binding = null
    }

    /**
     * Read from the activity; false while detached.
     */
    private val isLandscape: Boolean
        get() {
            val config = activity?.resources?.configuration
            return config?.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

    /**
     * Shows preview camera picture.
     */
    private fun showCameraPreview() {
        // A new fragment on each call; it reports page changes back through onPageSelected.
        val fragment = CameraDetailFragment3().apply { selectionListener = this@CarFragment }
        val initData = Bundle()
        val cameras = routeModel.cameras.value
        if (cameras != null) {
            initData.putParcelableArrayList("items", ArrayList(cameras))
        }
        if (selectedId != -1) {
            initData.putInt("selectedId", selectedId)
        }
        // The camera list and the preselected id are delivered before the fragment is attached,
        // with isResuming false.
        fragment.onStateChanged(initData, false)
        cameraFragment = fragment
        childFragmentManager.beginTransaction()
            .apply {
                // Replaces any earlier preview fragment in the camera_preview container.
                replace(R.id.camera_preview, cameraFragment!!, null)
            }.commit()
        // The flag is set after cameraFragment is assigned; refreshLayout calls this method
        // whenever the flag is set and no fragment exists.
        stateModel.updateFlag(LayoutView.CAMERAS_PREVIEW, true)
        refreshLayout()
        notifyLayoutChanged()
    }

    /**
     * Reads the speed alert state and shows the last probe data again.
     */
    override fun onStart() {
        super.onStart()
        // The values may have changed while stopped, so they are read again from native state.
        speedLimit = NativeInterface.getSpeedAlertSpeedLimit()
        overspeed = NativeInterface.getSpeedAlertOverSpeedState()
        updateSpeedAlert(speedLimit, overspeed)
        // The list that onStop released is bound again.
        if (recyclerView == null) {
            // Binds the current adapter, which may be the compressed one.
            recyclerView = view?.findViewById<RecyclerView?>(R.id.recyclerView)?.apply { adapter = mAdapter }
        }
        // Shows the last probe info again, which may be the empty info left by a swipe dismiss.
        if (probeData != null) {
            trafficInfoView?.setProbeInfo(probeData!!)
        }
    }

    /**
     * Resets the route camera flag and starts the progress timer when needed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reports the bounds once the activity exists.
        notifyLayoutChanged()
        // Stays cleared until the cameras observer sets it from the current list.
        stateModel.updateFlag(LayoutView.ROUTE_CAMERAS, false)
        // Resumes polling when refinding was in progress as the view was created again.
        if (stateModel.isFlagSet(LayoutView.ROUTE_PROGRESS)) {
            progressTimer.start()
        }
        refreshLayout()
    }

    /**
     * Stops the timers and releases the list and the listeners.
     */
    public override fun onStop() {
        super.onStop()
        if (trafficInfoView != null) {
            // Stops the widget timers and detaches their layout callbacks, so neither widget
            // updates flags while stopped.
            trafficInfoView!!.timer.cancel()
            trafficInfoView!!.layoutCallback = null
        }
        if (alerterAnnouncer != null) {
            alerterAnnouncer!!.timer.cancel()
            alerterAnnouncer!!.layoutCallback = null
        }
        progressTimer.cancel()
        // Removing the adapter and nulling the list makes the toggle click return early until
        // onStart binds the list again.
        recyclerView?.adapter = null
        recyclerView = null
        // Both host listeners are dropped; until the host sets them again, long clicks, detail and
        // traffic clicks and bounds reports have no receiver.
        listener = null
        overlay = null
    }

    /**
     * Hides the congestion detail when the fragment gets hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Becoming visible reports the bounds again; hiding closes the detail card and drops the
        // selected target.
        if (!hidden) {
            notifyLayoutChanged()
        } else if (detailView != null) {
            selectedTarget = null
            stateModel.updateFlag(LayoutView.CONGESTION_BAR_DETAIL, false)
        }
    }

    /**
     * Shows the speed limit and the overspeed state.
     * @param speedData speed limit, -1 if there is none
     * @param overspeed `true` if the speed limit is exceeded
     */
    private fun updateSpeedAlert(speedData: Int, overspeed: Boolean) {
        // Stored first so the latest values are kept even when the alerter view is missing.
        speedLimit = speedData
        this.overspeed = overspeed
        val ctrl = alerterAnnouncer ?: return
        // A limit of 0 or less leaves the label empty; 50 shows "50".
        ctrl.speedLimitText?.also { label ->
            label.text = if (speedData > 0) speedData.toString() else ""
        }
        // Only -1 hides the limit background, so a limit of 0 shows an empty background.
        ctrl.speedLimitLayout?.also { bg ->
            val show = speedData == -1
            bg.visibility = if (show) View.INVISIBLE else View.VISIBLE
        }
        ctrl.overspeedIcon?.also { mask ->
            mask.visibility = if (overspeed) View.VISIBLE else View.GONE
        }

        // The alerter counts as visible when a limit is known, the speed is over the limit, or its
        // icon is already shown; the callback set in onViewCreated turns this into the
        // ALERTER_ANNOUNCER flag.
        ctrl.layoutCallback?.also { timer ->

            val show = (speedData != -1 || overspeed) ||
                (ctrl.alerterIcon?.visibility == View.VISIBLE)
            timer.onVisibilityChanged(show)
        }
    }

    /**
     * Binds the views and observes the view models.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keys below mix LayoutView ids and plain numbers; refreshLayout only touches keys equal
        // to some LayoutView id, and the toggle check uses key 1.
        mViewToLayout = MultiValueMap()
        toggleButton = view.findViewById<CongestionBarToggleButton?>(
            R.id.congestionToggle
        ).also {
            if (it == null) return@also
            mViewToLayout.put(1, it)
            // The click is ignored while the list is unbound after onStop.
            it.setOnClickListener { _ ->
                if (recyclerView == null) {
                    return@setOnClickListener
                }
                // change is the current list visibility. With live traffic a click shows a hidden
                // list compressed, compresses an expanded one, or hides a compressed one; without
                // live traffic it toggles the full list.
                val change = stateModel.isFlagSet(LayoutView.CONGESTION_BAR_LIST)
                val live = NativeInterface.getConfigValueB("live.enable") &&
                    NativeInterface.isTrafficEnabled()
                val changeB = !(
                    change && (
                        !live || stateModel.isFlagSet(LayoutView.CONGESTION_BAR_LIST_COMPRESSED)
                        )
                    )
                stateModel.updateFlag(LayoutView.CONGESTION_BAR_LIST, changeB, false)
                if (!change) { // if now visible
                    // A list that was hidden starts at position 0 with an empty spacer.
                    recyclerView?.scrollToPosition(0)
                    binding?.containerOffset?.apply {
                        layoutParams = layoutParams?.apply { height = 0 }
                    }
                }
                // Installs the adapter for the new mode and re-posts congestionItems so the rows
                // are rebuilt.
                setCompressed(live)
                // The offset indicator only appears for a shown full list without live traffic;
                // any open detail card is closed.
                stateModel.updateFlag(LayoutView.CONGESTION_BAR_OFFSET, changeB && !live, false)
                stateModel.updateFlag(LayoutView.CONGESTION_BAR_DETAIL, false, true)
                refreshLayout()
                notifyLayoutChanged()
            }

            // long click opens the congestion overview
            it.setOnLongClickListener { _ ->
                if (listener != null) {
                    // Asks the host for the congestion overview without a pin.
                    val show = Bundle()
                    show.putBoolean("showPin", false)
                    listener!!.onProductUpdated(
                        InterfaceType.CONGESTION_OVERVIEW_INTERFACE,
                        show, true
                    )
                }
                // Returning true consumes the long click so no normal click follows.
                true
            }
        }
        // Clicking the card sends the selected target to the host's overview; a target still
        // selected when the view is created again is shown again.
        detailView = view.findViewById<CongestionBarItemDetail?>(R.id.congestionDetail).apply {
            this?.apply {
                mViewToLayout.put(LayoutView.CONGESTION_BAR_DETAIL.id, this)
                setOnClickListener {
                    if (listener != null && selectedTarget != null) {
                        val show = Bundle()
                        show.putParcelable("targetItem", selectedTarget)
                        listener?.onProductUpdated(
                            InterfaceType.OVERVIEW_INTERFACE, show,
                            true
                        )
                    }
                }
                if (stateModel.isVisible(LayoutView.CONGESTION_BAR_DETAIL) &&
                    selectedTarget != null
                ) {
                    setTarget(selectedTarget)
                }
            }
        }
        // Full adapter until the setCompressed call at the end of this method picks the mode.
        mAdapter = CongestionBarAdapter(viewLifecycleOwner, this)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        // Reverse layout with stack from end puts position 0 at the bottom, with later rows above
        // it.
        layoutManager.setStackFromEnd(true)
        layoutManager.setReverseLayout(true)
        this.layoutManager = layoutManager
        recyclerView = view.findViewById<RecyclerView?>(R.id.recyclerView).apply {
            this?.apply {
                mViewToLayout.put(2, this)
                setHasFixedSize(true)
                setLayoutManager(this@CarFragment.layoutManager)
                adapter = this@CarFragment.mAdapter
                setItemAnimator(DefaultItemAnimator())
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    public override fun onScrollStateChanged(recycler: RecyclerView, newState: Int) {
                        // Any drag or fling closes the detail card and clears both selections.
                        if (newState != RecyclerView.SCROLL_STATE_IDLE && detailView != null) {
                            selectedTarget = null
                            selectedId = -1
                            stateModel.updateFlag(LayoutView.CONGESTION_BAR_DETAIL, false)
                        }
                    }

                    public override fun onScrolled(recycler: RecyclerView, dx: Int, dy: Int) {
                        // The spacer shrinks by the scroll distance and never goes below 0, e.g.
                        // height 240 and dy 100 give 140.
                        binding?.containerOffset?.apply {
                            layoutParams = layoutParams?.apply {
                                height = max(height - dy, 0)
                            }
                        }
                        // The offset indicator is not updated while the detail card is shown or
                        // the list is hidden.
                        if (stateModel.isFlagSet(LayoutView.CONGESTION_BAR_DETAIL)) return
                        if (!stateModel.isFlagSet(LayoutView.CONGESTION_BAR_LIST)) return
                        val firstFullyVisibleItem = (
                            this@apply.layoutManager as LinearLayoutManager?
                            )!!.findFirstCompletelyVisibleItemPosition()
                        // The first fully visible row becomes the offset; NO_POSITION counts as 0.
                        if (firstFullyVisibleItem == 0 ||
                            firstFullyVisibleItem == RecyclerView.NO_POSITION
                        ) {
                            offsetView?.setOffset(0)
                        } else {
                            offsetView?.setOffset(firstFullyVisibleItem)
                        }
                        // The offset indicator shows unless the compressed list is active.
                        stateModel.updateFlag(
                            LayoutView.CONGESTION_BAR_OFFSET,
                            !stateModel.isFlagSet(LayoutView.CONGESTION_BAR_LIST_COMPRESSED)
                        )
                    }
                })
            }
        }
        // Clicking the offset indicator jumps back to the start of the list and empties the
        // spacer.
        offsetView = view.findViewById<CongestionBarOffsetView?>(R.id.congestion_offset).apply {
            this?.apply {
                mViewToLayout.put(16, this)
                setOnClickListener {
                    binding?.containerOffset?.apply {
                        layoutParams = layoutParams?.apply { height = 0 }
                    }
                    if (recyclerView != null) {
                        recyclerView!!.scrollToPosition(0)
                    }
                    setOffset(0)
                    refreshLayout()
                }
            }
        }
        // Clicking the preview container closes the camera preview.
        view.findViewById<View?>(R.id.camera_preview_container).apply {
            this?.apply {
                mViewToLayout.put(LayoutView.CAMERAS_PREVIEW.id, this)
                setOnClickListener { clearCameraPreview() }
            }
        }
        // Both preview views are mapped to CAMERAS_PREVIEW so they show and hide together.
        view.findViewById<View?>(R.id.camera_preview).apply {
            cameraPreview = this
            if (this != null) {
                mViewToLayout.put(LayoutView.CAMERAS_PREVIEW.id, this)
            }
        }
        // Dropping the old fragment makes refreshLayout create a preview for the new view when the
        // flag is still set.
        cameraFragment = null
        view.findViewById<View?>(R.id.show_camera_preview).apply {
            this?.apply {
                mViewToLayout.put(64, this)
                setOnClickListener { showCameraPreview() }
            }
        }
        // Its visibility callback writes ALERTER_ANNOUNCER into the flag model; updateSpeedAlert
        // drives that callback.
        alerterAnnouncer = view.findViewById(R.id.alerter_and_announcer)
        alerterAnnouncer?.apply {
            mViewToLayout.put(1024, this)

            setLayoutView(
                object : CarAlerterAnnouncer.LayoutCallback {
                    override fun onVisibilityChanged(visible: Boolean) {
                        stateModel.updateFlag(LayoutView.ALERTER_ANNOUNCER, visible)
                    }
                }
            )
        }

        // Clicking sends the current probe data to the host's detour view; swiping replaces it
        // with an empty RouteProbeInfo and shows that.
        trafficInfoView = view.findViewById(R.id.traffic_situation_info)
        trafficInfoView?.apply {
            mViewToLayout.put(2048, this)
            this.setLayoutView(
                object : TrafficUpdateInfoView.LayoutCallback {
                    override fun onVisibilityChanged(visible: Boolean) {
                        stateModel.updateFlag(LayoutView.TRAFFIC_INFO_UPDATE, visible)
                    }
                }
            )
            this.setOnClickListener {
                val show = Bundle()
                show.putBoolean("showPin", false)
                show.putParcelable("probeData", probeData)
                if (listener != null) {
                    listener!!.onProductUpdated(
                        InterfaceType.CONGESTION_DETOUR_INTERFACE,
                        show, true
                    )
                }
            }
            this.setOnTouchListener(
                SwipeDismissTouchListener(
                    this,
                    null, object : SwipeDismissTouchListener.DismissCallbacks {
                        override fun onDismiss(view: View, token: Any?) {
                            probeData = RouteProbeInfo()
                            this@apply.setProbeInfo(probeData!!)
                        }

                        override fun canDismiss(token: Any?): Boolean {
                            return true
                        }
                    }
                )
            )
        }

        // The text and its layout share key 32, so they are shown and hidden together.
        progressText = view.findViewById(R.id.progress_percentage)
        mViewToLayout.put(32, progressText)
        view.findViewById<View?>(R.id.progress_percentage_layout)?.apply {
            mViewToLayout.put(32, this)
        }

        laneAssistantContainer = view.findViewById(R.id.lane_assistant_container)

        // Applies the current flags before any observer delivers data.
        refreshLayout()

        // A relayout is requested through refreshSignal; its value is ignored.
        stateModel.refreshSignal.observe(
            viewLifecycleOwner,
            Observer <Void?> { _ -> refreshLayout() }
        )
        // The delay on the toggle is shown only with live traffic; without it the placeholder
        // image takes its place and the rest of this block is skipped.
        routeModel.delay.observe(
            viewLifecycleOwner,
            Observer { delay: Int ->
                toggleButton?.apply bg@{
                    val showDelay =
                        NativeInterface.getConfigValueB("live.enable") &&
                        NativeInterface.isTrafficEnabled()
                    this.delayText?.visibility =
                        if (showDelay) View.VISIBLE else View.GONE
                    this.unitText?.visibility =
                        if (showDelay) View.VISIBLE else View.GONE
                    this.delayBackground?.visibility =
                        if (showDelay) View.VISIBLE else View.GONE

                    this.placeholderImage?.apply {
                        visibility =
                            if (showDelay) View.GONE else View.VISIBLE
                        setImageResource(R.drawable.delay_indicator_placeholder)
                    }

                    if (!showDelay) return@bg
                    this.delayText?.apply {
                        // A negative delay shows "--" and hides the unit.
                        if (delay < 0) {
                            text = "--"
                        } else {
                            // delay * 100 is formatted as milliseconds in GMT so no zone offset is
                            // added. Example: 6000 gives 600000 ms, formatted with "m" as "10",
                            // shown as "+10"; 36000 gives 3600000 ms, one hour, formatted with
                            // "H:mm" as "1:00".
                            val delaySecond = (delay * 1000) / 10
                            val minuteHourFormat = if (delaySecond < (60 * 60 * 1000)) {
                                SimpleDateFormat("m")
                            } else {
                                SimpleDateFormat("H:mm")
                            }
                            minuteHourFormat.timeZone = TimeZone.getTimeZone("GMT+0")
                            val resultdate = try {
                                minuteHourFormat.format(Date(delaySecond.toLong()))
                            } catch (_: IllegalArgumentException) {
                                // fall back to minutes only
                                (delaySecond / 1000 / 60).toString()
                            }
                            text =
                                String.format(
                                    Locale.getDefault(), "+%s",
                                    resultdate
                                )
                        }
                    }

                    this.unitText?.also {
                        it.visibility =
                            if (delay < 0) View.GONE else View.VISIBLE
                        // The same one-hour threshold chooses the minutes or the hours unit.
                        if (delay * 1000 / 10 < 3600000) this.unitText.setText(R.string.minutes_min)
                        else this.unitText.setText(R.string.hours_hrs)
                    }
                    this.delayBackground?.also {
                        // Route time is at least 1 so the percentage never divides by zero.
                        val totalTime = NativeInterface.getCurrentRouteTime().coerceAtLeast(1)
                        val time = (delay / 10).toDouble()
                        val percent = time / totalTime * 100.0

                        // time is delay / 10 with integer division. Example: delay 7000 on route
                        // time 1800 gives 700 and about 38.9 percent, so the high background;
                        // delay 2000 on 1000 gives 200 and 20 percent, so medium.
                        if (percent > 35.0 && time > 600.0) {
                            this.delayBackground.setBackgroundResource(R.drawable.traffic_simple_shape_high)
                        } else if (percent > 15.0 && time > 180.0) {
                            this.delayBackground.setBackgroundResource(R.drawable.traffic_simple_shape_medium)
                        } else {
                            this.delayBackground.setBackgroundResource(R.drawable.traffic_simple_shape_freeflow)
                        }
                    }
                }
                // The toggle is shown only while navigating, checked again on each delay change.
                stateModel.updateFlag(LayoutView.CONGESTION_BAR_TOGGLE, NativeInterface.isNavigating())
            }
        )
        // Passes the new route position to the camera pager and the detail card; setSelectedIndex
        // applies the fragment's own current index again with the new offset.
        routeModel.selectedPosition.observe(
            viewLifecycleOwner,
            Observer<Int> { position ->
                cameraFragment?.apply {
                    distanceOffset = position
                    setSelectedIndex(selectedIndex)
                }

                if (stateModel.isVisible(LayoutView.CONGESTION_BAR_DETAIL) &&
                    selectedTarget != null
                ) {
                    detailView?.apply { distanceOffset = position }
                    detailView?.setTarget(selectedTarget)
                }
            }
        )

        // ROUTE_CAMERAS follows whether any camera exists.
        routeModel.cameras.observe(
            viewLifecycleOwner,
            Observer<List<PageTarget?>?> { cameras ->
                stateModel.updateFlag(
                    LayoutView.ROUTE_CAMERAS,
                    cameras!=null && cameras.isNotEmpty()
                )
                if (stateModel.isVisible(LayoutView.CAMERAS_PREVIEW)) {
                    cameraFragment?.apply {
                        val data = Bundle()
                        if (cameras != null) {
                            data.putParcelableArrayList("items", ArrayList(cameras))
                        }
                        // isResuming true marks this as an update of a running preview.
                        onStateChanged(data, true)
                    }
                    // no cameras left: refresh the layout
                    if (cameras == null || cameras.isEmpty()) {
                        refreshLayout()
                        notifyLayoutChanged()
                    }
                }
            }
        )
        // Rebuilds the rows for the current mode: compressed rows are merged to fit the list
        // height; the full list also gets delay badges beside their rows.
        routeModel.congestionItems.observe(
            viewLifecycleOwner,
            Observer<List<CongestionItem>?> { viewProductList ->
                if (stateModel.isFlagSet(LayoutView.CONGESTION_BAR_LIST_COMPRESSED)) {
                    // Example: list height 480 and row height 48 give 10 rows; a list not laid out
                    // yet gives 0 rows and a placeholder.
                    val itemHeight = resources.getDimensionPixelSize(R.dimen.congestion_bar_item_height)
                    val visibleItems = if (recyclerView != null) {
                        recyclerView!!.height / itemHeight
                    } else 0
                    val compressedItems = routeModel.compressedItems.value
                    val newCompressedList = if (compressedItems != null) {
                        if (visibleItems > 0 && compressedItems.isNotEmpty()) {
                            processCollapsedList(visibleItems, compressedItems)
                        } else {
                            routeModel.createPlaceholder(visibleItems)
                        }
                    } else { // set empty placeholder
                        routeModel.createPlaceholder(visibleItems)
                    }
                    mAdapter.submitList(newCompressedList)
                    binding?.delayIndicatorContainer?.removeAllViews()
                } else {
                    // Old badges are removed and the badge container gets one row height per item.
                    mAdapter.submitList(viewProductList)
                    binding?.delayIndicatorContainer?.removeAllViews()
                    binding?.delayIndicatorContainer?.apply {
                        layoutParams = layoutParams?.apply {
                            height = itemHeightPx * (viewProductList?.size ?: 0)
                        }
                    }
                    viewProductList?.forEachIndexed { index, item ->
                        if (item.type >= 3 && item.delay / 10 > 50) {
                            // Badges are made only for type 3 or higher with delay / 10 above 50,
                            // so a delay of at least 510.
                            val v = CongestionDelayView(requireContext())
                            v.id = ViewCompat.generateViewId()
                            val type = item.type
                            // Whole minutes are delay / 600, e.g. 1250 gives "+2 min"; 510 to 599
                            // gives "+1 min".
                            val contentText = if (item.delay / 600 >= 1) {
                                    String.format(
                                        Locale.getDefault(),
                                        "+%s min", (item.delay / 600).toString()
                                    )
                                } else if (item.delay / 10 > 50) {
                                    "+1 min"
                                } else {
                                    ""
                                }
                            v.binding?.delayText?.also {
                                it.setText(contentText)
                            }
                            val drawable = v.binding?.delayIcon
                            var color = R.color.white
                            // Type 3 gets the medium color, 4 and 5 the high color, others white.
                            when (type) {
                                2 -> {
                                    color = R.color.congestion_freeflow
                                }
                                3 -> {
                                    color = R.color.congestion_medium
                                }
                                4, 5 -> {
                                    color = R.color.congestion_high
                                }
                            }
                            // The color is resolved with the application context from
                            // InstallerConfig.
                            val colorValue: Int = ContextCompat.getColor(
                                InstallerConfig.appContext,
                                color
                            )
                            v.binding?.delayText?.setTextColor(colorValue)
                            drawable?.setColorFilter(colorValue)
                            // The badge click passes the item, its index and this fragment to
                            // CongestionItemClickListener.
                            v.setOnClickListener(CongestionItemClickListener(item, index, this))
                            binding?.delayIndicatorContainer?.addView(v)

                            // set constraints
                            val set = ConstraintSet()
                            // The set is cloned after the badge is added, so earlier badges keep
                            // their constraints; the new one is pinned to the container's end
                            // edge.
                            set.clone(binding?.delayIndicatorContainer)
                            set.connect(
                                v.id, ConstraintSet.END,
                                binding?.delayIndicatorContainer!!.id, ConstraintSet.END
                            )
                            // and then the vertical position
                            set.connect(
                                v.id, ConstraintSet.BOTTOM,
                                binding?.delayIndicatorContainer!!.id, ConstraintSet.BOTTOM,
                                (item.distance / 10000 - 1) * itemHeightPx
                            )

                            // The bottom margin places the badge by distance: distance / 10000
                            // minus one rows, e.g. 30000 gives 2 * itemHeightPx.
                            set.applyTo(binding?.delayIndicatorContainer)
                        }
                    }
                }
                // After each list update the offset indicator follows the first fully visible row,
                // 0 when none.
                val firstFullyVisibleItem = (
                    recyclerView?.layoutManager as LinearLayoutManager?
                    )?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
                if (firstFullyVisibleItem == 0 ||
                    firstFullyVisibleItem == RecyclerView.NO_POSITION
                ) {
                    offsetView?.setOffset(0)
                } else {
                    offsetView?.setOffset(firstFullyVisibleItem)
                }
            }
        )
        // Compressed mode is kept only while live traffic is enabled; this call also installs the
        // adapter and re-posts the items.
        setCompressed(stateModel.isFlagSet(LayoutView.CONGESTION_BAR_LIST_COMPRESSED) &&
            NativeInterface.getConfigValueB("live.enable") &&
            NativeInterface.isTrafficEnabled()
        )
    }

    /**
     * Row click from the compressed adapter: switches to the full list and scrolls to the first
     * row at or beyond the clicked row's distance, with a matching spacer, e.g. index 4 gives 4 *
     * itemHeightPx. With no such row the scroll position stays.
     */
    override fun onItemClick(item: CongestionItem) {
        setCompressed(false)
        // expand the list and scroll to the first item at or after the clicked one
        val list = routeModel.congestionItems.value ?: return
        val index = list.indexOfFirst {
            return@indexOfFirst it.distance >= item.distance
        }

        if (index >= 0) {
            recyclerView?.scrollToPosition(index)
            binding?.containerOffset?.apply {
                layoutParams = layoutParams?.apply { height = itemHeightPx * index }
            }
        }
    }

    /**
     * Merges the compressed [CongestionItem]s into the rows that fit into the list.
     * @param visibleItems number of rows
     * @param compressedItems compressed items
     * @return list of processed [CongestionItem] items.
     */
    private fun processCollapsedList(visibleItems: Int, compressedItems: List<CongestionItem>):
        ArrayList<CongestionItem> {
        // Group size is rounded up so there are never more groups than rows. Example: 10 items and
        // 4 rows give groups of 3: items 0-2, 3-5, 6-8 and 9.
        val mChunk = ceil(compressedItems.size.toDouble() / visibleItems.toDouble()).toInt()
        val result = ArrayList<CongestionItem>(visibleItems)
        var singleItem = CongestionItem()
        var i = 0
        for (item in compressedItems) {
            // A group starts at each multiple of mChunk; the previous group is stored then and the
            // new row is a CongestionItem built from the group's first item.
            if (i % mChunk == 0) {
                if (i > 0) { // add item except for the first one
                    result.add(singleItem)
                }
                singleItem = CongestionItem(item)
            } else {
                // Later members add their delay, time and first delay type, so each of them needs
                // at least one delayTypes entry.
                singleItem.delay += item.delay
                singleItem.time += item.time
                singleItem.delayTypes.add(item.delayTypes[0])
            } // copy the event of feature class 11008
            // An event of feature class 11008 in any member goes onto the group row; a later one
            // replaces an earlier one.
            val event = item.event
            if (event.featureClass == 11008) {
                singleItem.event = event
            } // add the last group
            // The final group is stored after its last member.
            if (i == compressedItems.size - 1) {
                result.add(singleItem)
            }
            i++
        }

        // mandatory items: first and last item
        // set the last item with target label
        val lastItem = result.last()
        // The last row always gets a feature class 11006 event, replacing any copied event.
        val endLabelItem = CongestionTargetItem()
        endLabelItem.featureClass = 11006
        lastItem.event = endLabelItem

        // label the first item now if there's space left
        val addStart = visibleItems - result.size > 1
        // True when at least two empty rows remain. Example: 3 rows of 6 give true, 4 of 4 give
        // false; either way the first row gets the 11007 event, before or after padding. With a
        // single row it replaces the end event.
        if (addStart) {
            val firstItem = result.first()
            val startLabelItem = CongestionTargetItem()
            startLabelItem.featureClass = 11007
            firstItem.event = startLabelItem
        }

        // add empty space for the remaining
        while (result.size < visibleItems) {
            // Empty CongestionItems fill the result up to visibleItems rows.
            result.add(CongestionItem())
        }

        // add start label if the pre-process hasn't added one yet
        if (!addStart) {
            val firstItem = result.first()
            val startLabelItem = CongestionTargetItem()
            startLabelItem.featureClass = 11007
            firstItem.event = startLabelItem
        }
        return result
    }

    /**
     * Handles item click
     * @param item
     */
    override fun onItemClick(item: CongestionItem, adapterPosition: Int) {
        // the last target of the item is the selected one
        val targetsCount = item.targets.size
        // A row without targets clears the selection and changes nothing else.
        if (targetsCount == 0) {
            selectedTarget = null
            return
        }
        // The row's last target is copied and becomes the selection.
        selectedTarget = CongestionTargetItem(item.targets[targetsCount - 1])
        // A target of feature class 11010 opens the camera preview at its id and moves the row
        // highlight; the detail card is not shown.
        if (selectedTarget!!.featureClass == 11010) {
            selectedId = selectedTarget!!.id
            showCameraPreview()
            try {
                (mAdapter as? CongestionBarAdapter<*>)?.also { bAdapter ->
                    val currentPos = bAdapter.selectedPosition
                    // The highlight moves only to a real position other than the current one, and
                    // both rows are redrawn.
                    if (adapterPosition != currentPos &&
                        adapterPosition != RecyclerView.NO_POSITION
                    ) {
                        bAdapter.selectedPosition = adapterPosition
                        bAdapter.notifyItemChanged(currentPos)
                        bAdapter.notifyItemChanged(bAdapter.selectedPosition)
                    }
                }
            } catch (e: ClassCastException) {
            }
            return
        }
        // Any other target closes an open camera preview first.
        if (selectedId != -1) {
            clearCameraPreview()
        }
        val flag = LayoutView.CONGESTION_BAR_DETAIL
        if (selectedTarget == null) {
            stateModel.updateFlag(flag, false)
        } else {
            // The detail card replaces the offset indicator; the row is scrolled to the list edge
            // and the spacer matches it, e.g. position 3 gives 3 * itemHeightPx.
            stateModel.updateFlag(LayoutView.CONGESTION_BAR_OFFSET, false)
            stateModel.updateFlag(flag, true)
            detailView?.apply {
                this.setTarget(selectedTarget)
            }
            layoutManager?.scrollToPositionWithOffset(adapterPosition, 0)
            binding?.containerOffset?.apply {
                layoutParams = layoutParams?.apply { height = adapterPosition * itemHeightPx }
            }
        }
    }

    /**
     * Computes the height of one list row in pixels.
     * @param context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Example: 48dp on a display density of 2.0 gives 96 px.
        itemHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 48f,
            resources.displayMetrics
        ).roundToInt()
    }

    /**
     * Callbacks while the fragment is on the activity/is created.
     * @param savedInstanceState
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // A ListLoadException from initFragment is caught and creation goes on.
        try {
            initFragment(savedInstanceState)
        } catch (u: ListLoadException) {
        }
    }

    /**
     * Switches the congestion list between the compressed and the normal adapter.
     * @param compress `true` to compress the view, `false` otherwise.
     */
    private fun setCompressed(compress: Boolean) {
        // The flag is set first so the congestionItems observer builds rows for the new mode.
        stateModel.updateFlag(LayoutView.CONGESTION_BAR_LIST_COMPRESSED, compress)
        // A new adapter on each call; it stays empty until the observer submits rows.
        mAdapter = if (compress) {
            CongestionBarAdapter2(viewLifecycleOwner, this)
        } else {
            CongestionBarAdapter(viewLifecycleOwner, this)
        }
        recyclerView?.apply {
            setAdapter(this@CarFragment.mAdapter)
        }

        recyclerView?.apply {
            layoutParams = layoutParams?.apply {
                // The list width switches between the compressed and the minimized dimension.
                width = this@CarFragment.resources.getDimensionPixelSize(
                    if (compress) {
                        R.dimen.congestion_bar_width_compressed
                    } else R.dimen.congestion_bar_width_minimized
                )
            }
        }

        // clear delay indicator view when compressing
        if (compress) {
            // Delay badges only exist beside the full list.
            binding?.delayIndicatorContainer?.removeAllViews()
            binding?.delayIndicatorContainer?.visibility = View.GONE
        } else {
            binding?.delayIndicatorContainer?.visibility = View.VISIBLE
        }
        // Setting the same value again makes the congestionItems observer run and fill the new
        // adapter.
        routeModel.congestionItems.setValue(routeModel.congestionItems.value)
    }
    /**
     * Creates the view for car mode navigation fragment.
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return [View] fragment view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager adds it to the container.
        val view = inflater.inflate(R.layout.fragment_car, container, false)

        // Throws with the resource name of any view the layout lacks, so the layout must contain
        // every view listed below.
        fun <T : View?> requireViewById(id: Int): T {
            return view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        // Handlers and observers reach the spacer, badge container and offset through this;
        // onDestroyView sets it to null.
        binding = CarBinding(
            view as ConstraintLayout,
            requireViewById<CarAlerterAnnouncer>(R.id.alerter_and_announcer),
            requireViewById<FrameLayout>(R.id.camera_preview),
            requireViewById<FrameLayout>(R.id.camera_preview_container),
            requireViewById<FrameLayout>(R.id.common_layer_container),
            requireViewById<CongestionBarItemDetail>(R.id.congestionDetail),
            requireViewById<CongestionBarOffsetView>(R.id.congestion_offset),
            requireViewById<CongestionBarToggleButton>(R.id.congestionToggle),
            requireViewById<Space>(R.id.containerOffset),
            requireViewById<ConstraintLayout>(R.id.delayIndicatorContainer),
            requireViewById<View>(R.id.lane_assistant_container),
            requireViewById<TextView>(R.id.progress_percentage),
            requireViewById<LinearLayout>(R.id.progress_percentage_layout),
            requireViewById<RecyclerView>(R.id.recyclerView),
            requireViewById<FrameLayout>(R.id.show_camera_preview),
            requireViewById<TrafficUpdateInfoView>(R.id.traffic_situation_info)
        )

        return view
    }

    /**
     * Not used by this fragment.
     * @param data start up state data
     * @param isResuming `true` if the system is resuming, `false` otherwise.
     */
    override fun onStateChanged(data: Bundle, isResuming: Boolean) {
    }

    /**
     * Clears the preview camera picture.
     */
    private fun clearCameraPreview() {
        // Clearing the flag first makes the refreshLayout below hide the preview instead of
        // creating a new one.
        stateModel.updateFlag(LayoutView.CAMERAS_PREVIEW, false)
        selectedId = -1
        try {
            (mAdapter as? CongestionBarAdapter<*>)?.also { bAdapter ->
                val currentPos = bAdapter.selectedPosition
                // A set row highlight is removed and that row redrawn.
                if (currentPos != -1) {
                    bAdapter.selectedPosition = -1
                    bAdapter.notifyItemChanged(currentPos)
                }
            }
        } catch (e: ClassCastException) {
        }
        // The fragment stays attached but stops auto play and no longer reports page changes here.
        if (cameraFragment != null) {
            cameraFragment!!.selectionListener = null
            cameraFragment!!.stopAutoPlay()
        }
        refreshLayout()
        notifyLayoutChanged()
    }

    /**
     * Applies the layout flags to the mapped views and updates the paddings and the lane assistant area.
     */
    fun refreshLayout() {
        val landscape = isLandscape
        // Each LayoutView's views are shown or hidden as the flag model decides for the current
        // orientation.
        LayoutView.values().forEach { layout: LayoutView ->
            mViewToLayout[layout.id]?.forEach { view ->
                view.visibility = if (stateModel.isVisible(layout, landscape)) View.VISIBLE else View.GONE
            }
        }

        val cameraItems = routeModel.cameras.value

        // A set preview flag without a fragment, as after view recreation, creates the preview;
        // that call runs refreshLayout again with the fragment in place, so this run stops here.
        if (stateModel.isVisible(LayoutView.CAMERAS_PREVIEW)) {
            if (cameraFragment == null) {
                showCameraPreview()
                return
            } else {
                // The preview stays hidden while the camera list is known to be empty.
                if (cameraItems != null && cameraItems.isEmpty()) {
                    mViewToLayout[LayoutView.CAMERAS_PREVIEW.id].forEach {
                        it.visibility = View.GONE
                    }
                }
            }
        }
        laneAssistantContainer?.also {
            val pos = IntArray(2)
            it.getLocationInWindow(pos)
            // Without fullscreen car mode the position inside the parent is used instead of the
            // window position.
            if (
                !NativeInterface.getConfigValueB("map2.fullscreenCarMode")
            ) {
                pos[0] = it.left
                pos[1] = it.top
            }
            var actionBarSize = R.attr.actionBarSize
            context?.let { ctx ->
                val typedValue = TypedValue()
                val textSizeAttr = intArrayOf(R.attr.actionBarSize)
                val types = ctx.obtainStyledAttributes(typedValue.data, textSizeAttr)
                actionBarSize = types.getDimensionPixelSize(0, -1)
                types.recycle()
            }
            val cameraPreviewWidth = resources.getDimension(
                R.dimen.camera_detail_view_page_size
            ).toInt()
            val hasCameras = stateModel.isVisible(LayoutView.CAMERAS_PREVIEW) &&
                cameraItems != null && cameraItems.isNotEmpty()
            // In landscape the left edge moves right: by 0 while the preview shows cameras,
            // otherwise by the container width minus the preview page width, e.g. 1000 and 300
            // give 700. The rectangle is one action bar high.
            val cameraWidth = if (hasCameras) {
                    0
                } else {
                    it.width - cameraPreviewWidth
                }
            // The native lane assistant rectangle, given as left, top, right and bottom.
            NativeInterface.setLaneAssistantRect(
                pos[0] +
                    if (landscape) {
                        cameraWidth
                    } else 0,
                pos[1],
                pos[0] + it.width,
                pos[1] + actionBarSize,
            )
        }
        // Only in landscape with the alerter shown: its right padding grows by the camera page
        // width while the preview has cameras or REALVIEW is visible.
        alerterAnnouncer?.also {
            // Raw pixels, not converted from dp.
            val paddingInPx = 16

            if (stateModel.isVisible(LayoutView.ALERTER_ANNOUNCER) &&
                landscape
            ) {
                if (
                    (
                        stateModel.isVisible(LayoutView.CAMERAS_PREVIEW) &&
                            cameraItems != null && cameraItems.isNotEmpty()
                        ) ||
                    stateModel.isVisible(LayoutView.REALVIEW)
                ) {
                    it.setPadding(
                        paddingInPx,
                        paddingInPx,
                        requireActivity().resources.getDimension(
                            R.dimen.camera_detail_view_page_size
                        ).toInt() + paddingInPx,
                        paddingInPx
                    )
                } else {
                    it.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx)
                }
                it.requestLayout()
            }
        }
        toggleButton?.apply bg@{
            // Nothing changes while the toggle is hidden or no view is mapped under key 1.
            if (!stateModel.isVisible(LayoutView.CONGESTION_BAR_TOGGLE) ||
                mViewToLayout[1].isEmpty()
            ) return@bg
            stateModel.isVisible(LayoutView.TRAFFIC_INFO_UPDATE)
            // Simple mode follows whether live traffic is enabled.
            setSimpleMode(
                NativeInterface.getConfigValueB("live.enable") &&
                    NativeInterface.isTrafficEnabled()
            )
            // Bottom padding of 50dp while the list is hidden, 0 while it is shown.
            val bottom = if (!stateModel.isVisible(LayoutView.CONGESTION_BAR_LIST)) {
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 50f,
                        resources.displayMetrics
                    ).toInt()
                } else {
                    0
                }
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)

            requestLayout()
        }
    }

    /**
     * Selects the congestion item of the camera shown at [viewPagerPosition] and scrolls it into view.
     */
    override fun onPageSelected(viewPagerPosition: Int) {
        // Missing cameras and out of range pages are ignored.
        val cameras = routeModel.cameras.value ?: return

        // update recyclerview position
        val position = cameras.getOrNull(viewPagerPosition) ?: return
        // The camera's selectedIndex is its row in the list.
        val itemPosition = position.selectedIndex
        selectedId = position.id
        try {
            (mAdapter as? CongestionBarAdapter<*>)?.apply {
                val currentPos = selectedPosition
                // The highlight moves only to a real position other than the current one, and only
                // with the full adapter.
                if (itemPosition != currentPos && itemPosition != -1) {
                    selectedPosition = itemPosition
                    notifyItemChanged(currentPos)
                    notifyItemChanged(selectedPosition)
                }
            }
        } catch (e: ClassCastException) {
        }

        // scroll selected item to visible area if required
        recyclerView?.also { rv ->
            val firstVisibleItem = (
                rv.layoutManager as LinearLayoutManager?
                )?.findFirstVisibleItemPosition() ?: -1
            val lastVisibleItem = (
                rv.layoutManager as LinearLayoutManager?
                )?.findLastVisibleItemPosition() ?: -1

            var scrollPos = -1
            var scrollViews = 0
            // Rows 0 to 2 scroll to the start with an empty spacer; later rows scroll only when
            // outside the visible range, landing three rows beyond, and the spacer follows the
            // scroll position.
            if (itemPosition >= 3) {
                // Example: row 10 with rows 12 to 17 visible gives position 7 and a 7-row spacer.
                if (firstVisibleItem > itemPosition) { // scroll up
                    scrollPos = itemPosition - 3
                    scrollViews = scrollPos
                }
                // Example: row 10 with rows 0 to 5 visible gives position 13 and a spacer of 13
                // minus 5, so 8 rows.
                if (lastVisibleItem < itemPosition) { // scroll down
                    scrollPos = itemPosition + 3
                    scrollViews = scrollPos - (lastVisibleItem - firstVisibleItem)
                }
            } else { // list start
                scrollPos = 0
            }
            // A row already in view leaves scrollPos at -1, so nothing moves.
            if (scrollPos != -1) {
                binding?.containerOffset?.apply {
                    layoutParams = layoutParams?.apply {
                        height = itemHeightPx * scrollViews
                    }
                }
                binding?.containerOffset?.invalidate()
                rv.scrollToPosition(scrollPos)
            }
        }
    }

    companion object {
        private val ZERO = 0
    }
}
