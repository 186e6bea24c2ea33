/*
 * Turns clicks on the map control buttons into native calls and fragment updates, choosing the
 * behavior by an integer action code fixed at construction. Every branch casts owner to
 * MapControlsFragment, so any other owner throws on click, and a code outside 0 to 5 does nothing.
 */
package app.ui

import android.os.Bundle
import android.view.View
import app.base.InterfaceType
import com.evritro.interfaces.NativeInterface

/**
 * Codes: 0 toggles simulation pause, 1 switches simulation speed, 2 swaps compass orientation, 3
 * opens the car interface with autozoom, 4 forwards a stop to the map listener, 5 opens the route
 * finder showing waypoints.
 */
internal class ControlClickListener(private val action: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> (owner as MapControlsFragment).let { owner ->
                NativeInterface.switchSimulationPause()
                // Reads isSimulating again after the switch so the icons match the new state; this
                // has no effect once the fragment's controlsEnabled is false.
                owner.setSimulationButtonsVisible(NativeInterface.isSimulating())
            }
            1 -> (owner as MapControlsFragment).let { owner ->
                NativeInterface.switchSimulationSpeed()
                owner.setSimulationButtonsVisible(NativeInterface.isSimulating())
            }
            2 -> (owner as MapControlsFragment).let { owner ->
                NativeInterface.swapCompassOrientation()
                // Redraws the compass so it shows the swapped orientation; does nothing while the
                // compass view is unbound.
                owner.compassBinding?.compass?.invalidate()
            }
            3 -> (owner as MapControlsFragment).let { owner ->
                owner.navigationHost?.onProductOpened(InterfaceType.CAR_INTERFACE)
                NativeInterface.setAutozoom(true)
            }
            4 -> (owner as MapControlsFragment).let { owner ->
                owner.mapListener?.onControlsStop()
            }
            5 -> (owner as MapControlsFragment).let { owner ->
                owner.navigationHost?.onProductUpdated(
                    InterfaceType.ROUTE_FINDER_INTERFACE,
                    Bundle().apply { putBoolean("showRouteWaypoints", true) },
                    true
                )
            }
        }
    }
}
