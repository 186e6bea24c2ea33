/*
 * Presents an alert dialog where the user sets the vehicle battery level with a seek bar before
 * route optimization, and reports the choice through two optional callbacks. When the dialog is
 * built, the current level is read from the native config store, shown as text and placed on the
 * seek bar. Each user drag then updates the text and writes the new level back to the native
 * config at once. The positive button also writes the user config file before calling
 * optimizeCallback, while the negative button only calls dontOptimizeCallback, and both then
 * dismiss the dialog.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.databinding.DataBindingUtil
import app.base.BaseDialogFragment
import app.ui.binding.BatteryRouteBinding
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R

class BatteryRouteDialog() : BaseDialogFragment() {

    companion object {
        const val DEFAULT_ZERO = 0

    }

    private var rootView: View? = null

    /**
     * Assigned by the caller; while null, pressing the positive button only writes the config file
     * and dismisses.
     */
    var optimizeCallback: (() -> Unit)? = null
    var dontOptimizeCallback: (() -> Unit)? = null
    private var binding: BatteryRouteBinding? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contextThemeWrapper = ContextThemeWrapper(this.context, R.style.Theme_Evritro_AlertDialog)

        val inflater = LayoutInflater.from(contextThemeWrapper)
        val view = DataBindingUtil.inflate<BatteryRouteBinding?>(
            inflater, R.layout.battery_route_optimize, null, false
        ).also { binding = it }?.root

        rootView = view

        // setBatteryLevel writes the same value back unchanged here, so the label and seek bar
        // start at the stored level; a stored 80 shows "80 %".
        val batteryLevel = NativeInterface.getConfigValueI("vehicle.electric.battery_level")
        setBatteryLevel(batteryLevel)
        binding?.batteryLevelSeekBar?.progress = batteryLevel
        binding?.batteryLevelSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic progress changes are ignored, so only drags update the label and
                // the config.
                if (fromUser) {
                    setBatteryLevel(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })


        val title = requireContext().getString(R.string.Battery_range_optimization)

        return AlertDialogBuilder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog)
            .setTitle(title)
            .setView(rootView)
            .setPositiveButton(R.string.Optimize, ButtonListener(0, this))
            .setNegativeButton(
                requireContext().getString(R.string.Dont_optimize),
                ButtonListener(
                    1,
                    this
                )
            )
            .create()
    }

    /**
     * The label update is skipped while binding is null, but the config write always happens, and
     * the negative button does not undo a level set here.
     */
    fun setBatteryLevel(batteryLevel: Int) {
        binding?.batteryLevelText?.text = "$batteryLevel %"
        NativeInterface.setConfigValueI(
            "vehicle.electric.battery_level",
            batteryLevel.toInt(),
            false
        )
    }


    /**
     * Dispatches on the choice fixed at construction, not on the which argument, so 0 takes the
     * positive path and 1 the negative one; any other value does nothing and leaves the dialog
     * open.
     */
    private class ButtonListener(
        private val choice: Int,
        private val owner: BatteryRouteDialog
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (choice) {
                0 -> {
                    NativeInterface.writeUserConfigFile()
                    owner.optimizeCallback?.invoke()
                    owner.dismiss()
                }
                1 -> {
                    owner.dontOptimizeCallback?.invoke()
                    owner.dismiss()
                }
            }
        }

    }
}
