/*
 * Hosts the map's floating controls (compass, car position, car mode, pin, 2D/3D, route,
 * waypoints, zoom, simulation) and shows or hides them according to the current InterfaceType. The
 * type arrives as an integer under "mapInterfaceType" in arguments, saved state or onStateChanged
 * bundles; 0 to 11 map to fixed types, other values to MAP_INTERFACE, and a missing key to
 * CAR_INTERFACE. refreshInterface runs onReload, which sets the bottom margin and reports the
 * controls' screen area to the bounds listener, and then applyInterfaceType, which sets each
 * button's visibility. Click handlers and onStateChanged schedule a second refresh on the main
 * thread after a short delay, skipped once the fragment is not added or is being removed. Bindings
 * live from onCreateView to onDestroyView and listeners are cleared in onDetach, so every access
 * is null-safe.
 */
package app.ui

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.base.InterfaceType
import app.congestion.viewmodel.CongestionBarViewModel
import app.gesture.NoOpGestureListener
import app.installer.BoundsListener
import app.installer.InstallerConfig
import app.installer.ProductActionListener
import app.installer.ReloadListener
import app.installer.StartStopListener
import app.installer.StateListener
import app.ui.binding.CompassBinding
import app.ui.binding.MapControlsBinding
import app.ui.binding.ZoomButtonsBinding
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.PinController
import com.evritro.navigation.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MapControlsFragment : BaseFragment(), StateListener, StartStopListener, ReloadListener {

    companion object {
        /**
         * Order matters: onReload lays out the container and reports bounds for the current
         * interfaceType before applyInterfaceType toggles the buttons. Taking the fragment as a
         * parameter lets the delayed coroutines call it with this@MapControlsFragment.
         */
        fun refreshInterface(fragment: MapControlsFragment) {
            fragment.onReload()
            fragment.applyInterfaceType(fragment.interfaceType)
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; ControlClickListener reads compassBinding
     * directly.
     */
    internal var mapBinding: MapControlsBinding? = null
    internal var zoomBinding: ZoomButtonsBinding? = null
    internal var compassBinding: CompassBinding? = null

    /**
     * Last bundle passed to onStateChanged; onViewCreated replays it, so a state delivered before
     * the view existed is applied once the buttons are bound.
     */
    private var interfaceData: Bundle? = null

    /**
     * Assigned from outside this class and cleared in onDetach; ControlClickListener calls
     * navigationHost and mapListener through null-safe calls.
     */
    @JvmField internal var navigationHost: ProductActionListener? = null
    @JvmField internal var mapListener: StartStopListener? = null
    @JvmField internal var viewportListener: BoundsListener? = null
    /**
     * Starts as CAR_INTERFACE and is overwritten by arguments, saved state or onStateChanged.
     */
    @JvmField internal var interfaceType: InterfaceType = InterfaceType.CAR_INTERFACE
    private val viewModel: CongestionBarViewModel by activityViewModels<CongestionBarViewModel>()


    /**
     * Once false, setSimulationButtonsVisible returns at once and the simulation buttons keep
     * whatever visibility they had.
     */
    private var controlsEnabled = true

    init {
        /* the timer is created but never started */
        object : CountDownTimer(5000L, 5000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            /**
             * Hides the buttons before clearing controlsEnabled; in the reverse order the hide
             * call would return early and leave them shown.
             */
            override fun onFinish() {
                setSimulationButtonsVisible(false)
                controlsEnabled = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Keeps this instance across configuration changes, so interfaceType and interfaceData
        // survive while the view is rebuilt.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_map_controls, container, false)

        mapBinding = MapControlsBinding.bind(rootView)
        mapBinding?.let { binding ->
            zoomBinding = binding.zoomButtons
            // The compass is bound only when zoomButtons is present, so a layout without zoom
            // buttons also leaves every compass call doing nothing.
            zoomBinding?.let { compassBinding = binding.mapCompass }
        }

        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mapBinding = null
        zoomBinding = null
        // Drops view references so nothing of the destroyed view is held by this retained
        // instance.
        compassBinding = null
    }

    override fun onDetach() {
        super.onDetach()
        navigationHost = null
        mapListener = null
        // Host listeners are released here; later clicks or delayed refreshes find them null and
        // skip those calls.
        viewportListener = null
    }





    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        /* check if there are some values to restore */
        var mapInterfaceType: InterfaceType = InterfaceType.CAR_INTERFACE
        arguments?.let {
            // Example: no key gives the default 2, so CAR_INTERFACE; a value of 12 falls to else
            // and gives MAP_INTERFACE.
            when (it.getInt("mapInterfaceType", 2)) {
                0 -> mapInterfaceType = InterfaceType.ALL_INTERFACE
                1 -> mapInterfaceType = InterfaceType.MAP_INTERFACE
                2 -> mapInterfaceType = InterfaceType.CAR_INTERFACE
                3 -> mapInterfaceType = InterfaceType.OVERVIEW_INTERFACE
                4 -> mapInterfaceType = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE
                5 -> mapInterfaceType = InterfaceType.CHOOSE_INTERFACE
                6 -> mapInterfaceType = InterfaceType.CAMERA_INTERFACE
                7 -> mapInterfaceType = InterfaceType.SEARCH_INTERFACE
                8 -> mapInterfaceType = InterfaceType.CONGESTION_OVERVIEW_INTERFACE
                9 -> mapInterfaceType = InterfaceType.ROUTE_FINDER_INTERFACE
                10 -> mapInterfaceType = InterfaceType.ITINERARY_INTERFACE
                11 -> mapInterfaceType = InterfaceType.CONGESTION_DETOUR_INTERFACE
                else -> mapInterfaceType = InterfaceType.MAP_INTERFACE
            }
            interfaceType = mapInterfaceType
            // An absent "compassVisibility" hides the compass; the refresh in onActivityCreated
            // then sets it again for the interface type.
            setCompassVisible(it.getBoolean("compassVisibility", false))
        }

        // Read after arguments, so when both bundles are present the saved values win for
        // interfaceType and compass visibility.
        savedInstanceState?.let {
            when (it.getInt("mapInterfaceType", 2)) {
                0 -> mapInterfaceType = InterfaceType.ALL_INTERFACE
                1 -> mapInterfaceType = InterfaceType.MAP_INTERFACE
                2 -> mapInterfaceType = InterfaceType.CAR_INTERFACE
                3 -> mapInterfaceType = InterfaceType.OVERVIEW_INTERFACE
                4 -> mapInterfaceType = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE
                5 -> mapInterfaceType = InterfaceType.CHOOSE_INTERFACE
                6 -> mapInterfaceType = InterfaceType.CAMERA_INTERFACE
                7 -> mapInterfaceType = InterfaceType.SEARCH_INTERFACE
                8 -> mapInterfaceType = InterfaceType.CONGESTION_OVERVIEW_INTERFACE
                9 -> mapInterfaceType = InterfaceType.ROUTE_FINDER_INTERFACE
                10 -> mapInterfaceType = InterfaceType.ITINERARY_INTERFACE
                11 -> mapInterfaceType = InterfaceType.CONGESTION_DETOUR_INTERFACE
                else -> mapInterfaceType = InterfaceType.MAP_INTERFACE
            }
            interfaceType = mapInterfaceType
            setCompassVisible(it.getBoolean("compassVisibility", false))
        }

        /* compass controls */
        compassBinding?.compass?.setOnClickListener(ControlClickListener(2, this))

        /* car position and car mode controls */
        mapBinding?.wgsPosition?.setOnClickListener {
            // Shows the car at once, then refreshes after 500 ms; the isAdded and isRemoving check
            // matters because GlobalScope is not tied to the fragment's lifecycle.
            NativeInterface.showCar()
            PinController.PinReflect()
            GlobalScope.launch(Dispatchers.Main) {
                kotlinx.coroutines.delay(500)
                if (isAdded && !isRemoving) {
                    refreshInterface(this@MapControlsFragment)
                }
            }
        }
        mapBinding?.carMode?.setOnClickListener(ControlClickListener(3, this))

        /* pin controls */
        mapBinding?.showPin?.setOnClickListener(ControlClickListener(4, this))

        /* map mode (2d - 3d) controls */
        mapBinding?.changeOrientation?.setOnClickListener {
            // While reachedMax3DZoom reports true the click shows a toast and leaves the map mode
            // unchanged.
            if (NativeInterface.reachedMax3DZoom()) {
                Toast.makeText(context, R.string.Zoom_in_the_map_for_3D_mode, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            NativeInterface.switchMapMode()
            // After 500 ms redraws the 3D button, whose icon and tint come from getMap3DModeSet
            // and reachedMax3DZoom.
            GlobalScope.launch(Dispatchers.Main) {
                kotlinx.coroutines.delay(500)
                if (isAdded && !isRemoving) {
                    updateMap3DButton(true)
                }
            }
        }

        /* route controls */
        mapBinding?.showRoute?.setOnClickListener {
            NativeInterface.showRoute()
            GlobalScope.launch(Dispatchers.Main) {
                // Uses an 800 ms wait before the full refresh, rather than the 500 ms used
                // elsewhere.
                kotlinx.coroutines.delay(800)
                if (isAdded && !isRemoving) {
                    refreshInterface(this@MapControlsFragment)
                }
            }
        }

        /* open the route waypoints */
        mapBinding?.showWaypoints?.setOnClickListener(ControlClickListener(5, this))

        /* zoom controls */
        val zoomVisibilityGestureListener = object : NoOpGestureListener() {
            // When a pinch over a zoom button ends, onControlsStart redraws the 3D button so its
            // tint follows reachedMax3DZoom.
            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                onControlsStart()
            }
        }

        zoomBinding?.zoomIn?.let { button ->
            button.setGestureListener(zoomVisibilityGestureListener)
            // Both zoom buttons share the one gesture listener; zoomIn gets mode 1 and zoomOut
            // mode 2.
            button.setZoomingmode(1)
        }
        zoomBinding?.zoomOut?.let { button ->
            button.setGestureListener(zoomVisibilityGestureListener)
            button.setZoomingmode(2)
        }

        /* simulation controls  */
        mapBinding?.simulationStart?.setOnClickListener(ControlClickListener(0, this))
        mapBinding?.simulationSpeed?.setOnClickListener(ControlClickListener(1, this))

        interfaceData?.let {
            // Applies a state that arrived while the view did not exist; isResuming is passed as
            // false.
            onStateChanged(it, false)
        }

        viewModel.refreshSignal.observe(viewLifecycleOwner) {
            // Only CAR_INTERFACE offsets the button column by the congestion bar width, so other
            // types have nothing to redo on this signal.
            if (interfaceType == InterfaceType.CAR_INTERFACE) applyInterfaceType(interfaceType)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // First full refresh, once the view and its listeners are in place.
        refreshInterface(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Refreshes when the fragment becomes visible again; hiding it changes nothing.
        if (!hidden) {
            refreshInterface(this)
        }
    }

    override fun onControlsStart() {
        /* refresh the 3D button only while it is shown */
        mapBinding?.changeOrientation?.let {
            // isShown is true only when the button and all its ancestors are visible, so a hidden
            // 3D button stays untouched.
            if (it.isShown) updateMap3DButton(true)
        }
    }

    override fun onControlsStop() {

    }

    override fun onReload() {
        view?.let { container ->
            if (isAdded) {
                // Requires a FrameLayout parent, or the cast throws. The bottom margin is the info
                // panel height in CAR_INTERFACE and 0 for every other type.
                container.layoutParams = (container.layoutParams as FrameLayout.LayoutParams).apply {
                    bottomMargin = when (interfaceType) {
                        InterfaceType.CAR_INTERFACE -> {
                            NativeInterface.getInfoPanelHeight()
                        }
                        else -> 0
                    }
                }

                /* screen area of the controls, inset by 10dp */
                val screenLocation = IntArray(2)
                container.getLocationOnScreen(screenLocation)
                // Converts 10dp to pixels; at density 2.0 this is 20, so a container at screen (0,
                // 100) sized 1080x1500 reports Rect(20, 120, 1060, 1580).
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    resources.displayMetrics
                ).toInt()


                /* update map focus area */
                when (interfaceType) {
                    InterfaceType.CAR_INTERFACE,
                    InterfaceType.ROUTE_FINDER_INTERFACE -> {
                        /* the focus area is not updated for these interfaces */
                    }
                    else -> {
                        // The bounds listener gets the inset area only for types other than
                        // CAR_INTERFACE and ROUTE_FINDER_INTERFACE, and only if it is set.
                        viewportListener?.let { listener ->
                            listener.onBoundsHidden(
                                Rect(
                                    screenLocation[0] + margin,
                                    screenLocation[1] + margin,
                                    screenLocation[0] + container.width - margin,
                                    screenLocation[1] + container.height - margin
                                )
                            )
                        }
                    }
                }
            }

        }
    }

    override fun onStateChanged(data: Bundle, isResuming: Boolean) {
        // Kept so onViewCreated can replay it if the view is rebuilt.
        interfaceData = data

        interfaceType = when (data.getInt("mapInterfaceType", 2)) {
            0 -> InterfaceType.ALL_INTERFACE
            1 -> InterfaceType.MAP_INTERFACE
            2 -> InterfaceType.CAR_INTERFACE
            3 -> InterfaceType.OVERVIEW_INTERFACE
            4 -> InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE
            5 -> InterfaceType.CHOOSE_INTERFACE
            6 -> InterfaceType.CAMERA_INTERFACE
            7 -> InterfaceType.SEARCH_INTERFACE
            8 -> InterfaceType.CONGESTION_OVERVIEW_INTERFACE
            9 -> InterfaceType.ROUTE_FINDER_INTERFACE
            10 -> InterfaceType.ITINERARY_INTERFACE
            11 -> InterfaceType.CONGESTION_DETOUR_INTERFACE
            else -> InterfaceType.MAP_INTERFACE
        }


        // CAR_INTERFACE skips the immediate onReload but still gets one through the delayed
        // refreshInterface 500 ms later.
        if (interfaceType != InterfaceType.CAR_INTERFACE) onReload()
        applyInterfaceType(interfaceType)

        GlobalScope.launch(Dispatchers.Main) {
            kotlinx.coroutines.delay(500)
            if (isAdded && !isRemoving) {
                refreshInterface(this@MapControlsFragment)
            }
        }
    }

    fun applyInterfaceType(interfaceType: InterfaceType) {



        val prefs = InstallerConfig.appContext
            .getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        // With the key absent the default true hides the zoom buttons, so they appear only after
        // "hideZoomButtons" is stored as false.
        val isZoomButtonsEnabled = !prefs.getBoolean("hideZoomButtons", true)
        // Taken from isCarVisible; MAP and CHOOSE show the car position button only while the car
        // is not visible.
        val isNavigating = NativeInterface.isCarVisible()

        // Hidden first; only MAP, CAR and CHOOSE set it visible again, so every other type leaves
        // the button column hidden.
        mapBinding?.floatingActionButtons?.visibility = View.GONE


        mapBinding?.let { binding ->
            binding.controlsArea?.let { controlsArea ->
                if (binding.floatingActionButtons != null) {
                    val set = ConstraintSet()
                    set.clone(controlsArea)

                    // Gives a nonzero value only in CAR_INTERFACE with the CONGESTION_BAR_LIST
                    // flag; the COMPRESSED flag picks the smaller dimension. Otherwise the margin
                    // is 0.
                    val congestionBarWidthPx = if (interfaceType == InterfaceType.CAR_INTERFACE && viewModel.isFlagSet(
                            CongestionBarViewModel.LayoutView.CONGESTION_BAR_LIST)) {
                        var congestionBarWidth = R.dimen.congestion_bar_width
                        if ( viewModel.isFlagSet(CongestionBarViewModel.LayoutView.CONGESTION_BAR_LIST_COMPRESSED) )
                            congestionBarWidth = R.dimen.congestion_bar_width_compressed
                        InstallerConfig.appContext.resources.getDimension(congestionBarWidth).toInt()
                    } else 0
                    // Replaces the column's END constraint, with the bar width as margin, so the
                    // buttons sit beside the congestion bar instead of under it.
                    set.connect(binding.floatingActionButtons.id, ConstraintSet.END, controlsArea.id, ConstraintSet.END, congestionBarWidthPx)

                    // clone copies the current constraints and applyTo writes the edited set back;
                    // without applyTo the new margin has no effect.
                    set.applyTo(controlsArea)
                }
            }

        }

        // OVERVIEW, MULTIMODAL_OVERVIEW, ITINERARY and the else branch touch only zoom, compass
        // and the 3D button; other buttons keep their earlier state inside the hidden column.
        when (interfaceType) {
            InterfaceType.MAP_INTERFACE -> {
                mapBinding?.floatingActionButtons?.visibility = View.VISIBLE
                setWgsPositionVisible(!isNavigating)
                setExtendedFabVisible(true)
                setShowPinVisible(false)
                updateMap3DButton(true)
                setShowWaypointsVisible(true)
                setShowRouteVisible(true)
                // Simulation buttons follow isSimulating only in MAP and CAR; CHOOSE and the
                // remaining types leave them as they were.
                setSimulationButtonsVisible(NativeInterface.isSimulating())
                setZoomButtonsVisible(isZoomButtonsEnabled)
                setCompassVisible(true)
            }
            InterfaceType.CAR_INTERFACE -> {
                mapBinding?.floatingActionButtons?.visibility = View.VISIBLE
                setWgsPositionVisible(false)
                setExtendedFabVisible(false)
                setShowPinVisible(false)
                updateMap3DButton(false)
                setShowWaypointsVisible(false)
                setShowRouteVisible(false)
                setSimulationButtonsVisible(NativeInterface.isSimulating())
                setZoomButtonsVisible(false)
                setCompassVisible(false)
            }
            InterfaceType.OVERVIEW_INTERFACE,
            InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE -> {
                setZoomButtonsVisible(false)
                setCompassVisible(false)
                updateMap3DButton(false)
            }
            InterfaceType.CHOOSE_INTERFACE -> {
                mapBinding?.floatingActionButtons?.visibility = View.VISIBLE
                setWgsPositionVisible(!isNavigating)
                setExtendedFabVisible(false)
                setShowPinVisible(true)
                updateMap3DButton(false)
                setShowWaypointsVisible(false)
                setShowRouteVisible(false)
                setZoomButtonsVisible(isZoomButtonsEnabled)
                setCompassVisible(true)
            }
            InterfaceType.ITINERARY_INTERFACE -> {
                setZoomButtonsVisible(false)
                setCompassVisible(true)
                updateMap3DButton(false)
            }
            else -> {
                setZoomButtonsVisible(false)
                setCompassVisible(false)
                updateMap3DButton(false)
            }
        }
    }

    private fun updateMap3DButton(visible: Boolean) {
        mapBinding?.changeOrientation?.let { fab ->
            if (visible) {
                // At reachedMax3DZoom the button gets the disabled tint and the 3D icon; otherwise
                // it shows fab_2d while getMap3DModeSet is true and fab_3d when false.
                if (NativeInterface.reachedMax3DZoom()) {
                    fab.setColorFilter(ContextCompat.getColor(fab.context, R.color.floating_action_button_background_disabled_filter))
                    fab.setImageResource(R.drawable.fab_3d)
                } else {
                    fab.setColorFilter(ContextCompat.getColor(fab.context, R.color.primaryTransparent))
                    fab.setImageResource(
                        if (NativeInterface.getMap3DModeSet()) R.drawable.fab_2d
                        else R.drawable.fab_3d
                    )
                }
                showFab(fab)
            } else {
                hideFab(fab)
            }
        }
    }

    fun setSimulationButtonsVisible(visible: Boolean) {
        // After controlsEnabled is cleared this method changes nothing, whatever the argument.
        if (!controlsEnabled) return
        mapBinding?.simulationStart?.apply {
            if (visible) {
                this.visibility = View.VISIBLE
                // Shows fab_play while paused and fab_pause while running; the speed button
                // likewise shows fab_slow when sped up.
                this.setImageResource(if (NativeInterface.isSimulationPaused()) R.drawable.fab_play else R.drawable.fab_pause)
            } else {
                this.visibility = View.GONE
            }
        }
        mapBinding?.simulationSpeed?.apply {
            if (visible) {
                this.visibility = View.VISIBLE
                this.setImageResource(if (NativeInterface.isSimulationSpeedUp()) R.drawable.fab_slow else R.drawable.fab_fast)
            } else {
                this.visibility = View.GONE
            }
        }
    }

    fun setExtendedFabVisible(visible: Boolean) {
        if (visible) mapBinding?.carMode?.let { fab: ExtendedFloatingActionButton ->
            if (fab.visibility != View.VISIBLE) {
                fab.visibility = View.INVISIBLE
                fab.show()
            }
        } else mapBinding?.carMode?.let { fab: ExtendedFloatingActionButton ->
            if (fab.visibility != View.GONE) {
                fab.hide()
                // Sets GONE when the view's current animation ends; if no animation is attached no
                // listener is set, and the final visibility is left to hide().
                fab.animation?.setAnimationListener(ExtendedFabHideAnimationListener(fab))
            }
        }
    }

    fun setCompassVisible(visible: Boolean) {
        compassBinding?.compass?.let { button ->
            button.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setWgsPositionVisible(visible: Boolean) {
        if (visible) showFab(mapBinding?.wgsPosition) else hideFab(mapBinding?.wgsPosition)
    }

    fun setShowPinVisible(visible: Boolean) {
        if (visible) showFab(mapBinding?.showPin) else hideFab(mapBinding?.showPin)
    }

    private fun setShowRouteVisible(visible: Boolean) {
        // The route button appears only when requested and NativeInterface.isNavigating is true.
        if (visible && NativeInterface.isNavigating()) showFab(mapBinding?.showRoute) else hideFab(mapBinding?.showRoute)
    }

    fun setShowWaypointsVisible(visible: Boolean) {
        if (visible) showFab(mapBinding?.showWaypoints) else hideFab(mapBinding?.showWaypoints)
    }

    private fun setZoomButtonsVisible(visible: Boolean) {
        if (visible) {
            showFab(zoomBinding?.zoomIn)
            showFab(zoomBinding?.zoomOut)
        } else {
            hideFab(zoomBinding?.zoomIn)
            hideFab(zoomBinding?.zoomOut)
        }
    }

    /**
     * Turns a hidden button fully GONE once its hide animation ends, so it stops taking layout
     * space.
     */
    private class FabHideAnimationListener(private val fab: FloatingActionButton) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
            fab.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    private class ExtendedFabHideAnimationListener(private val fab: ExtendedFloatingActionButton) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            fab.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    }


    private fun hideFab(fab: FloatingActionButton?) {
        // Skips a null or already GONE button; an INVISIBLE one still goes through hide().
        if (fab == null || fab.visibility == View.GONE) return

        fab.hide()
        fab.animation?.setAnimationListener(FabHideAnimationListener(fab))
    }


    private fun showFab(fab: FloatingActionButton?) {
        // Skips a null or already VISIBLE button, so repeated refreshes do not restart the show
        // animation.
        if (fab == null || fab.visibility == View.VISIBLE) return
        fab.visibility = View.INVISIBLE
        fab.show()
    }
}
