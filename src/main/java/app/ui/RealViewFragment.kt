/*
 * Hosts the container over which the native side draws the real view and tells it the container's
 * on-screen rectangle. scheduleRectUpdate waits for the next layout pass, since size and position
 * are only valid after layout, and then calls onReload. This happens after the activity is created
 * and whenever the fragment is shown again. onReload computes left, top, right and bottom and
 * passes them to NativeInterface.setRealViewRect.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import app.base.BaseFragment
import app.installer.ReloadListener
import app.ui.binding.OverlayViews
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R

/**
 * Holds the real view container and passes its on-screen rectangle to the native side
 */
class RealViewFragment : BaseFragment(), ReloadListener {
    @JvmField var binding: OverlayViews? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        scheduleRectUpdate()
    }

    override fun onReload() {
        binding?.container?.let {
            // Skipped while hidden or detached, where requireActivity would throw and the
            // rectangle would not match the screen.
            if (isVisible && activity != null) {
                // if we are in landscape prevent overlay getting under control panel
                val activity = requireActivity()
                val resources = activity.resources
                val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

                val locArray = IntArray(2)
                it.getLocationInWindow(locArray)

                // Outside fullscreen car mode the top is the container's position in its parent
                // rather than in the window, and in landscape the left edge is taken from the
                // content view.
                if (!NativeInterface.getConfigValueB("map2.fullscreenCarMode")) {
                    if (isLandscape) {
                        val content = requireActivity().findViewById<View>(android.R.id.content)
                        locArray[0] = content.left
                    }
                    locArray[1] = it.top
                }

                // In landscape the info panel height is taken off the bottom; left 100, top 0,
                // width 500, height 600 and panel 120 give the rectangle 100, 0, 600, 480.
                val cpHeight = if (isLandscape) (NativeInterface.getInfoPanelHeight()) else 0
                NativeInterface.setRealViewRect(locArray[0], locArray[1], locArray[0] + it.width, locArray[1] + it.height - cpHeight)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            scheduleRectUpdate()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // set starting state
        if (NativeInterface.isRealViewVisible()) {
            // The container is shown and made clickable only if the native side already reports
            // the real view as visible.
            binding?.container?.setOnClickListener(RealViewCloseListener())
            binding?.container?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_realview, container, false)
        binding = OverlayViews(view as RelativeLayout, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun scheduleRectUpdate() {
        binding?.container?.let {
            val vto = it.viewTreeObserver
            if (vto != null) {
                // On its first layout callback the listener removes itself through the fragment's
                // root view, then computes the rectangle.
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    @SuppressLint("ObsoleteSdkInt")
                    override fun onGlobalLayout() {
                        view?.let {
                            val vto1 = it.viewTreeObserver
                            if (vto1 != null) {
                                vto1.removeOnGlobalLayoutListener(this)
                            }
                        }
                        onReload()
                    }
                })
            }
        }
    }
}
