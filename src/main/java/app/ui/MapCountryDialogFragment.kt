/*
 * Dialog showing the first country name found for a map identifier, with three check boxes whose
 * states are kept in a SelectionState under keys 2, 3 and 4. newInstance stores the identifier and
 * the initial states in arguments. onViewCreated prefers saved state over arguments, sets the
 * boxes, and only then attaches change listeners. Every later box change makes notifyListener
 * build a fresh SelectionState from the boxes and pass it to listener. onSaveInstanceState
 * captures the boxes so a recreated dialog shows the same checks.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.base.BaseDialogFragment
import app.base.SelectionState
import app.ui.binding.MapCountryBinding
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R

/**
 * Shows the first country name of a map with three check boxes; every change of a box is passed to [listener]
 */
class MapCountryDialogFragment : BaseDialogFragment() {
    private var binding: MapCountryBinding? = null
    @JvmField
    var listener: SelectionListener? = null
    /**
     * Replaced in onViewCreated by the value from saved state or arguments.
     */
    private var mapIdentifier: String? = ""
    /**
     * Replaced in onViewCreated by the saved or passed state, which may be null; a null state
     * leaves every box unchecked.
     */
    private var checkedStates: SelectionState? = SelectionState(3)

    interface SelectionListener {
        fun onStatesChanged(mapIdentifier: String?, states: SelectionState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Saved state takes priority so changes made before recreation are not reset to the
        // initial arguments.
        if (savedInstanceState != null) {
            mapIdentifier = savedInstanceState.getString("mapIdentifier")
            checkedStates = savedInstanceState.getParcelable("checkedStates")
        } else if (arguments != null) {
            mapIdentifier = requireArguments().getString("mapIdentifier", "")
            checkedStates = requireArguments().getParcelable("checkedStates")
        }
        // Only the first returned name is shown; an empty array leaves the label blank.
        val comps: Array<String> = NativeInterface.getCountryNamesFromMapName(mapIdentifier)
        binding?.countryName?.text = if (comps.isNotEmpty()) comps[0] else ""
        binding?.checkBox2?.apply {
            isChecked = checkedStates?.get(2) ?: false
            // The change listener is attached after isChecked is set, so restoring the initial
            // value does not report a change.
            setOnCheckedChangeListener { _, _ -> notifyListener(this@MapCountryDialogFragment) }
        }
        binding?.checkBox3?.apply {
            isChecked = checkedStates?.get(3) ?: false
            setOnCheckedChangeListener { _, _ -> notifyListener(this@MapCountryDialogFragment) }
        }
        binding?.checkBox4?.apply {
            isChecked = checkedStates?.get(4) ?: false
            setOnCheckedChangeListener { _, _ -> notifyListener(this@MapCountryDialogFragment) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener field is a plain member, so a recreated instance starts with no listener
        // until the host sets it again.
        retainInstance = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use a Builder to easily create the alert dialog
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.Theme_Evritro_AlertDialog)
        // Inflated here so the dialog can host it; onCreateView then returns this same root
        // instead of inflating a second one.
        binding = MapCountryBinding.inflate(LayoutInflater.from(contextThemeWrapper), null, false)
        val mapName = binding!!.root
        val builder = AlertDialog.Builder(
            contextThemeWrapper,
            R.style.Theme_Evritro_AlertDialog
        )
        builder.setView(mapName)
            .setTitle(requireContext().getString(R.string.Roads_in_routes))
            .setPositiveButton(R.string.Ok, null)
        return builder.create()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the view built in onCreateDialog when it exists, otherwise inflates a themed
        // copy.
        return if (binding != null) {
            binding!!.root
        } else
        {
            binding = MapCountryBinding.inflate(
                inflater.cloneInContext(
                    androidx.appcompat.view.ContextThemeWrapper(
                        inflater.context,
                        R.style.Theme_Evritro_AlertDialog
                    )
                ), container, false
            )
            binding?.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mapIdentifier", mapIdentifier)
        // While the view exists the current boxes are saved; after onDestroyView has cleared
        // binding, checkedStates as last read in onViewCreated is saved instead.
        val states = if (binding != null) SelectionState(3).apply {
            put(2, binding?.checkBox2?.isChecked == true)
            put(3, binding?.checkBox3?.isChecked == true)
            put(4, binding?.checkBox4?.isChecked == true)
        } else checkedStates
        outState.putParcelable("checkedStates", states)
    }

    companion object {
        @JvmStatic
        fun newInstance(mapIdentifier: String, checkedStates: SelectionState?): MapCountryDialogFragment {
            val instance = MapCountryDialogFragment()
            val arguments = Bundle()
            arguments.putString("mapIdentifier", mapIdentifier)
            arguments.putParcelable("checkedStates", checkedStates)
            instance.arguments = arguments
            return instance
        }


        /**
         * Lives in the companion and receives the fragment explicitly; it does nothing without a
         * listener, and with no view every box reads as unchecked.
         */
        private fun notifyListener(_this: MapCountryDialogFragment) {
            if (_this.listener != null) {
                val mapIdentifier = _this.mapIdentifier
                val states = SelectionState(3)
                states.put(2, _this.binding?.checkBox2?.isChecked == true)
                states.put(3, _this.binding?.checkBox3?.isChecked == true)
                states.put(4, _this.binding?.checkBox4?.isChecked == true)
                _this.listener!!.onStatesChanged(mapIdentifier, states)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference so the host is not held after the fragment is destroyed.
        listener = null
    }
}
