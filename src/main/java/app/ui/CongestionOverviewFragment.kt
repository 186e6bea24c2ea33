/*
 * Shows a vertical list of congestion items from the activity-scoped RouteModel and keeps an
 * offset indicator in step with the first visible row. It turns user actions into NativeInterface
 * calls: avoid, cancel avoid, mute, and view or avoid a congestion sequence. The sequence comes
 * either from a tapped row (onItemClick) or from a state Bundle (onStateChanged). Both fill
 * congestionItems and then call publishSequence. Whenever the view model signals sequenceChanged,
 * a child camera-preview fragment is fed the cameras lying on the first route. onReload reports
 * the area taken by the overview panel to overlayController.
 */
package app.ui

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.CameraItem
import app.base.InterfaceType
import app.congestion.ui.CongestionBarAdapter
import app.ui.congestion.binding.CongestionBindingAdapter
import app.congestion.viewmodel.RouteModel
import app.installer.BoundsListener
import app.installer.ProductActionListener
import app.installer.ReloadListener
import app.installer.StateListener
import app.ui.binding.CongestionOverviewBinding
import com.evritro.common.CongestionItem
import com.evritro.common.RouteInfo
import com.evritro.fragments.FragmentTrafficCongestionCameraDetail
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import com.evritro.widgets.CongestionBarOffsetView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CongestionOverviewFragment : BaseFragment(),
    StateListener, ReloadListener, CongestionBarAdapter.ItemClickListener {
    /**
     * Receives the rectangle computed in onReload; it and navigator are cleared only in onDestroy,
     * so both survive view recreation.
     */
    var overlayController: BoundsListener? = null
    var navigator: ProductActionListener? = null

    /**
     * Set by onStateChanged; onReload does nothing unless this equals
     * CONGESTION_OVERVIEW_INTERFACE.
     */
    var interfaceType: InterfaceType = InterfaceType.CONGESTION_OVERVIEW_INTERFACE

    private val viewModel: RouteModel by activityViewModels()

    /**
     * The sequence handed to publishSequence; onItemClick rebuilds it and onStateChanged replaces
     * it with the bundle's list.
     */
    private var congestionItems: MutableList<CongestionItem> = mutableListOf()
    /**
     * Start position taken from the state bundle; every scroll state change resets it to 0.
     */
    private var scrollIndex: Int = 0
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: CongestionBindingAdapter<CongestionItem>
    private var overviewView: View? = null
    private var offsetView: CongestionBarOffsetView? = null
    var cameraDetailFragment: FragmentTrafficCongestionCameraDetail? = null
    private var cameraPreviewContainer: View? = null
    private var cameraToggleButton: FloatingActionButton? = null
    /**
     * Set only by the toggle button; together with hasItems it decides the preview's visibility
     * when a new view is created.
     */
    private var cameraPreviewCollapsed: Boolean = false
    /**
     * True when the layout has no toggle button; the preview container is then shown on view
     * creation even with no cameras.
     */
    private var noPreviewToggle: Boolean = false
    /**
     * Written by refreshCameraPreview: true when cameras were found or no toggle exists.
     */
    private var hasItems: Boolean = false;

    /**
     * Only the first route's segments are read, and refreshCameraPreview sorts them in place.
     */
    @JvmField
    var routeInfos: List<RouteInfo> = ArrayList()

    private var binding: app.ui.binding.CongestionOverviewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_congestion_overview, container, false)

        // Every view except the camera preview toggle must be present in the layout.
        fun <T : View> findRequiredView(id: Int): T =
            root.findViewById<T>(id) ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(id)
            )

        // The toggle button is optional, so it is the one view looked up without findRequiredView
        // and may be null.
        binding = CongestionOverviewBinding(
            root as ConstraintLayout,
            findRequiredView(R.id.camera_preview_container),
            findRequiredView(R.id.congestion_offset),
            findRequiredView(R.id.congestion_overview),
            findRequiredView(R.id.detour),
            root.findViewById(R.id.fab_camera_preview_toggle),
            findRequiredView(R.id.recyclerView),
            findRequiredView(R.id.to_car)
        )

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners in onViewCreated reach the buttons through binding?, so a null binding after
        // this point makes those lookups no-ops.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        navigator = null
        overlayController = null
    }

    /**
     * Needs overviewView and recyclerView from onViewCreated; the !! calls throw if it runs before
     * them.
     */
    override fun onReload() {
        if (!isVisible || interfaceType != InterfaceType.CONGESTION_OVERVIEW_INTERFACE) return
        val resources = requireActivity().resources

        val isLandscape = resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE

        if (overlayController != null) {
            val width = if (overviewView!!.visibility == View.VISIBLE) overviewView!!.width else 0
            val height = if (overviewView!!.visibility == View.VISIBLE) overviewView!!.height else 0
            // The left edge is the list's right edge and the top is 0. In landscape the right edge
            // is the overview width, with the bottom at 0; in portrait the bottom is its height,
            // with the right edge at 0. Example: landscape, list right 120, visible overview 400
            // wide gives Rect(120, 0, 400, 0). A hidden overview yields 0 for both.
            overlayController!!.onBoundsShown(Rect(recyclerView!!.right,
                0,
                if (isLandscape) width else 0,
                if (isLandscape) 0 else height))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hiding cancels the avoid route and sets mute to the opposite of the sound setting;
        // showing again re-reports the bounds.
        if (hidden) {
            NativeInterface.cancelAvoid()
            NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled())
        } else {
            onReload()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        overviewView = view.findViewById(R.id.congestion_overview)

        binding?.detourButton?.setOnClickListener {
            // Mutes only if sound is enabled, then starts the avoid navigation.
            if (NativeInterface.getSoundEnabled()) {
                NativeInterface.setSoundMute(true)
            }
            NativeInterface.navigateAvoid()
        }

        // Undoes the detour like hiding does, then asks navigator to switch to CAR_INTERFACE; does
        // nothing more when navigator is null.
        binding?.toCarButton?.setOnClickListener {
            NativeInterface.cancelAvoid()
            NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled())
            (navigator ?: return@setOnClickListener).onProductRemoved(
                InterfaceType.CAR_INTERFACE, false
            )
        }

        adapter = CongestionBarAdapter(viewLifecycleOwner, this)
        recyclerView = view.findViewById(R.id.recyclerView)

        recyclerView?.run {
            setHasFixedSize(true)

            val lm = LinearLayoutManager(context).also {
                // With reverseLayout and stackFromEnd, position 0 sits at the bottom and the list
                // fills upward.
                it.orientation = LinearLayoutManager.VERTICAL
                it.reverseLayout = true
                it.stackFromEnd = true
            }

            layoutManager = lm
            adapter = this@CongestionOverviewFragment.adapter
            itemAnimator = DefaultItemAnimator()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    scrollIndex = 0
                    val firstItem =
                        (this@CongestionOverviewFragment.recyclerView?.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
                    // A missing position and position 0 both give offset 0. Otherwise the offset
                    // is the first visible position; for example, row 3 on top gives setOffset(3).
                    if (firstItem == RecyclerView.NO_POSITION || firstItem == 0) {
                        offsetView?.setOffset(0)
                    } else {
                        offsetView?.setOffset(firstItem)
                    }
                }
            })
        }

        offsetView = view.findViewById(R.id.congestion_offset)

        // Tapping the offset indicator jumps back to position 0 and clears the offset.
        offsetView?.setOnClickListener {
            recyclerView?.scrollToPosition(0)
            offsetView?.setOffset(0)
        }

        cameraToggleButton = view.findViewById(R.id.fab_camera_preview_toggle)
        if (cameraToggleButton != null) {
            noPreviewToggle = false
            cameraToggleButton?.setOnClickListener {

                // Flips the container between VISIBLE and GONE and records the choice. If the
                // container is absent, a tap only marks it collapsed.
                if (cameraPreviewContainer != null && cameraPreviewContainer?.visibility == View.GONE) {
                    cameraPreviewContainer?.visibility = View.VISIBLE
                    cameraPreviewCollapsed = false
                } else {
                    cameraPreviewContainer?.visibility = View.GONE
                    cameraPreviewCollapsed = true
                }
            }
        } else {
            noPreviewToggle = true
        }

        cameraPreviewContainer = view.findViewById(R.id.camera_preview_container)
        // After view recreation the retained flags decide: the preview is shown if it was not
        // collapsed and the last refresh found cameras, or if there is no toggle.
        if ((!cameraPreviewCollapsed && hasItems) || noPreviewToggle) {
            cameraPreviewContainer?.visibility = View.VISIBLE
        } else {
            cameraPreviewContainer?.visibility = View.GONE
        }

        // May be null, in which case refreshCameraPreview returns at once.
        cameraDetailFragment = childFragmentManager.findFragmentById(R.id.camera_preview) as FragmentTrafficCongestionCameraDetail?

        viewModel.items.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
            // Recomputes the offset after new items arrive, with the same rule as the scroll
            // listener.
            val firstItem = (recyclerView?.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
            if (firstItem == RecyclerView.NO_POSITION || firstItem == 0) {
                offsetView?.setOffset(0)
            } else {
                offsetView?.setOffset(firstItem)
            }
        }

        // The emitted value is ignored; any change re-filters the cameras.
        viewModel.sequenceChanged.observe(viewLifecycleOwner) {
            refreshCameraPreview()
        }
    }

    override fun onItemClick(item: CongestionItem, adapterPosition: Int) {
        // Taps on rows of type 0 or 1 publish nothing.
        if (item.type == 0
            || item.type == 1
        ) {
            return
        }

        congestionItems.clear()
        // Gathers same-type items. A different-type item at or before the tap clears what was
        // gathered; a different-type item after the tap does not. Example: types [2,3,2,2,5,2],
        // tap at 2: index 0 is added, index 1 clears, indexes 2, 3 and 5 are added, giving indexes
        // 2, 3, 5.
        viewModel.items.value?.forEachIndexed { index, congestionItem ->
            if (congestionItem.type == item.type) {
                congestionItems.add(congestionItem)
            } else if (index <= adapterPosition) {
                congestionItems.clear()
            }
        }
        // Reversed, so the example above publishes indexes 5, 3, 2. A null list leaves this empty
        // and publishSequence returns.
        congestionItems.reverse()
        publishSequence()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onReload()
    }

    override fun onStateChanged(data: Bundle, isResuming: Boolean) {
        if (!isResuming) {
            // A missing key defaults to 8 (congestion overview), and unmatched values fall back to
            // MAP_INTERFACE. Resuming calls leave all state untouched.
            interfaceType = when (data.getInt("mapInterfaceType", 8)) {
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
            // A missing sequence gives an empty list, so publishSequence returns early.
            congestionItems =
                data.getParcelableArrayList<CongestionItem>("sequence") ?: ArrayList()
            scrollIndex = data.getInt("sequenceStartIndex", 0)
            publishSequence()
            // No-op when the view does not exist yet.
            recyclerView?.scrollToPosition(scrollIndex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps fields such as cameraPreviewCollapsed, hasItems and routeInfos across
        // configuration changes while the views are recreated.
        retainInstance = true
    }

    fun refreshCameraPreview() {
        // Skips the refresh when there is no route, no child fragment, or the child is hidden.
        if (routeInfos.isEmpty() || cameraDetailFragment == null || cameraDetailFragment!!.isHidden) return

        val routeSegments = routeInfos[0].segments
        // Sorting is needed for binarySearch below; it reorders the route's own segment list.
        routeSegments.sort()

        val targets = ArrayList<CameraItem>()
        viewModel.items.value?.forEach { navigationItem ->
            if (navigationItem.segment.isNotEmpty() && navigationItem.segment?.any {
                    routeSegments.binarySearch(
                        it
                    ) >= 0
                } == true) {
                navigationItem.targets.forEach {
                    if (it.featureClass == 11010) {
                        targets.add(CameraItem(it))
                    }
                }
            }
        }

        // With a toggle and no cameras, both the toggle and the preview are hidden. Otherwise the
        // toggle shows and the preview follows the user's collapse choice.
        if (targets.isEmpty() && !noPreviewToggle) {
            cameraToggleButton?.visibility = View.GONE
            cameraPreviewContainer?.visibility = View.GONE
            hasItems = false
        } else {
            cameraToggleButton?.visibility = View.VISIBLE
            cameraPreviewContainer?.visibility = if (!cameraPreviewCollapsed) View.VISIBLE else View.GONE
            hasItems = true
        }

        val bundle = Bundle()
        // The list goes to the child under "items", even when it is empty.
        bundle.putParcelableArrayList("items", ArrayList(targets))
        cameraDetailFragment?.onStateChanged(bundle, false)
    }

    private fun publishSequence() {
        // An empty sequence sends nothing, not even cancelAvoid.
        if (congestionItems.isEmpty()) return
        // Copied to an array now, so later changes to congestionItems do not reach this launch.
        val sequence = congestionItems.toTypedArray()
        // Runs in GlobalScope on the main thread, so it is not cancelled with the fragment. After
        // 500 ms it cancels the current avoid route before showing and avoiding the new sequence.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            NativeInterface.cancelAvoid()
            NativeInterface.viewCongestionSequence(sequence)
            NativeInterface.avoidCongestionSequence(sequence)
        }
    }
}
