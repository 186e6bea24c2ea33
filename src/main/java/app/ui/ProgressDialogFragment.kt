/*
 * Shows a non-cancelable alert dialog with a message and a tinted progress bar, created through
 * newInstance so the message travels in the fragment arguments. onCreateDialog inflates the
 * layout, checks that both child views exist, builds the binding, fills in the message and tints
 * the indeterminate drawable with the primary color. Callers then drive the dialog through
 * updateProgress and updateInfo. These go through the binding, so they do nothing before the
 * dialog is built or after the view is destroyed, while the binding is null.
 */
package app.ui

import android.app.Dialog
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.core.content.ContextCompat
import app.base.BaseDialogFragment
import app.ui.binding.ProgressDialogBinding
import com.evritro.navigation.R

class ProgressDialogFragment : BaseDialogFragment() {
    private var binding: ProgressDialogBinding? = null


    companion object ProgressDialogFactory {
        @JvmStatic
        fun newInstance(message: String): ProgressDialogFragment {
            val args = Bundle().apply {
                this.putString("message", message)
            }
            return ProgressDialogFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        // Keeps the same fragment object across activity configuration changes instead of
        // recreating it.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contextThemeWrapper = ContextThemeWrapper(this.context, R.style.Theme_Evritro_AlertDialog)
        val view = LayoutInflater.from(contextThemeWrapper).inflate(
            R.layout.fragment_progress_dialog, null, false
        )

        // Both child views are required; otherwise report the first missing one
        var missingId = R.id.message
        val message = view.findViewById<TextView>(R.id.message)
        if (message != null) {
            // missingId is moved on before each lookup, so when progressbar is absent the
            // exception names progressbar, not message.
            missingId = R.id.progressbar
            val progressBar = view.findViewById<ProgressBar>(R.id.progressbar)
            if (progressBar != null) {
                // The cast requires the layout's root to be a LinearLayout; any other root type
                // throws ClassCastException here.
                this.binding = ProgressDialogBinding(view as LinearLayout, message, progressBar)

                // A missing "message" argument, or no arguments at all, falls back to an empty
                // message.
                binding?.message?.text = arguments?.getString("message", "") ?: ""
                // API 29 and later use BlendModeColorFilter, and older versions use the deprecated
                // PorterDuff setColorFilter; both multiply the drawable by the primary color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    binding?.progressBar?.indeterminateDrawable?.colorFilter =
                        BlendModeColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.primary), BlendMode.MULTIPLY)
                } else {
                    @Suppress("DEPRECATION")
                    binding?.progressBar?.indeterminateDrawable?.setColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.primary), PorterDuff.Mode.MULTIPLY)
                }

                return AlertDialogBuilder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog)
                    .setView(view)
                    .create()
            }
        }
        // Reached only when a lookup returned null; the exception message carries the resource
        // name of that missing ID.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With this set, back presses and touches outside the dialog do not dismiss it.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The progress value is drawn only when setIndeterminate is false; passing true keeps the
     * indeterminate animation and hides the value.
     */
    fun updateProgress(progress: Int, setIndeterminate: Boolean) {
        this.binding?.progressBar?.progress = progress
        this.binding?.progressBar?.setIndeterminate(setIndeterminate)
    }

    /** Shows another message in place of the one given at creation. */
    fun updateInfo(info: String) {
        this.binding?.message?.text = info
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that later update calls do nothing instead of touching a detached view.
        this.binding = null
    }
}
