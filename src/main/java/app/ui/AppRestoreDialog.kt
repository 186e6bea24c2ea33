package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import app.base.BaseDialogFragment
import app.ui.binding.AppRestoreBinding
import app.installer.InstallerConfig
import app.util.TransportUtils
import com.evritro.navigation.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Shows a non-cancelable dialog with four checkboxes; pressing Apply deletes the chosen files
 * under the install folder and clears the chosen preference stores, then closes both dialogs and
 * calls onApplyAction.
 */
class AppRestoreDialog : BaseDialogFragment() {
    /**
     * Assigned in onCreateDialog and cleared in onDestroyView; the Apply handler reads it with
     * safe calls, so a null binding makes every option count as unchecked and nothing is deleted.
     */
    private var binding: AppRestoreBinding? = null
    /**
     * Assigned in onCreateDialog before it is passed to setView, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogView: View

    /**
     * Runs after the deletions and the three-second pause, even when dismissal is skipped because
     * the state was already saved.
     */
    var onApplyAction: (() -> Unit)? = null
    /**
     * Runs only from the Cancel button, since back presses and outside touches cannot cancel this
     * dialog.
     */
    var onCancelAction: (() -> Unit)? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // AlertDialog buttons exist only once the dialog is shown, so the listener is attached
        // here; replacing the button's listener stops the default auto-dismiss, and each resume
        // sets it again, replacing the earlier one.
        val alertDialog = dialog as? AlertDialog
        alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {

                // The progress dialog is shown on the main thread before the work moves to the IO
                // dispatcher.
                val progressDialog = ProgressDialogFragment.ProgressDialogFactory.newInstance(getString(R.string.Restoring))
                progressDialog.show(parentFragmentManager, "progress")

                // Checkbox states are read on the main thread, before the switch to IO.
                val restoreApp = binding?.restoreAppData?.isChecked ?: false
                val wipePrefs = binding?.wipePreferences?.isChecked ?: false
                val wipeProfiles = binding?.wipeProfile?.isChecked ?: false
                val wipeDownloadable = binding?.wipeDownloadable?.isChecked ?: false
                // Paths are built by plain concatenation, so the folder must end with a separator;
                // for example, a folder of "/a/b/" gives "/a/b/config".
                val folder = InstallerConfig.getInstallFolder(context)
                val separator = File.separator

                // The coroutine suspends here until every selected deletion and preference commit
                // has finished.
                withContext(Dispatchers.IO) {
                // Removes the install marker and its temp file, the config folder, and user
                // caches, logs, products and traffic databases; profiles.db and products.db are
                // only removed by their own options.
                if (restoreApp) {
                    File("${folder}install.zip.installed").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}install.zip.installed.tmp").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}config").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}user${separator}cache").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}user${separator}fcd_logs").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}user${separator}products").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}user${separator}traffic_info.db").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}user${separator}traffic_cameras.db").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}user${separator}live_static.db").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}user${separator}live_dynamic.db").let {
                        TransportUtils.deleteRecursively(it)
                    }
                    File("${folder}user${separator}dynamic.db").let {
                        TransportUtils.deleteRecursively(it)
                    }
                }

                // Also removes the new-items list from the user folder.
                if (wipePrefs) {
                    File("${folder}user${separator}user_new_items.txt").let {
                        TransportUtils.deleteRecursively(it)
                    }

                    // commit = true writes synchronously, which is acceptable on the IO thread and
                    // means the store is cleared before the dialog closes; when context is null,
                    // the store is skipped without error.
                    context?.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)?.edit(commit = true) {
                        clear()
                    }

                    context?.getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE)?.edit(commit = true) {
                        clear()
                    }

                    context?.getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE)?.edit(commit = true) {
                        clear()
                    }

                    context?.getSharedPreferences("AccountPreference", Context.MODE_PRIVATE)?.edit(commit = true) {
                        clear()
                    }

                    context?.getSharedPreferences("wp_tmp_storage", Context.MODE_PRIVATE)?.edit(commit = true) {
                        clear()
                    }

                    context?.getSharedPreferences("sim_tmp_storage", Context.MODE_PRIVATE)?.edit(commit = true) {
                        clear()
                    }
                }

                // Only the profiles database is removed; the other user files stay unless their
                // own options are checked.
                if (wipeProfiles) {
                    File("${folder}user${separator}profiles.db").let {
                        TransportUtils.deleteRecursively(it)
                    }
                }

                // Removes the downloadable content: the products database, voice data and map
                // data.
                if (wipeDownloadable) {
                    File("${folder}user${separator}products.db").let {
                        TransportUtils.deleteRecursively(it)
                    }

                    File("${folder}data${separator}voice").let {
                        TransportUtils.deleteRecursively(it)
                    }

                    File("${folder}maps_data").let {
                        TransportUtils.deleteRecursively(it)
                    }
                }
                }

                // Holds the progress dialog on screen for three more seconds after the deletions
                // finish.
                delay(3_000)

                // Dismissing after the state is saved would throw IllegalStateException, so both
                // dialogs are left open in that case.
                if (isStateSaved.not()) {
                    progressDialog.dismiss()
                    dismiss()
                }

                onApplyAction?.invoke()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it the callback lambdas, across configuration changes.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The same themed context is used to inflate the layout and to build the dialog, so the
        // content and its frame share one style.
        val themedContext = ContextThemeWrapper(requireContext(), R.style.Theme_Evritro_AlertDialog)
        val inflater = LayoutInflater.from(themedContext)

        dialogView =
            inflater.inflate(R.layout.fragment_app_restore_dialog, null, false).apply {
                val message: TextView = requireChild(R.id.message)
                val restoreAppData: CheckBox = requireChild(R.id.restoreAppData)
                val textView8: TextView = requireChild(R.id.textView8)
                val wipeDownloadable: CheckBox = requireChild(R.id.wipeDownloadable)
                val wipePreferences: CheckBox = requireChild(R.id.wipePreferences)
                val wipeProfile: CheckBox = requireChild(R.id.wipeProfile)

                // The root must be a ConstraintLayout or this cast throws ClassCastException.
                binding = AppRestoreBinding(
                    this as ConstraintLayout,
                    message,
                    restoreAppData,
                    textView8,
                    wipeDownloadable,
                    wipePreferences,
                    wipeProfile,
                )
            }

        // When the "argMessage" argument is missing, the message view is left empty.
        binding?.message?.text = arguments?.getString("argMessage") ?: ""
        isCancelable = false

        // Build the dialog
        val dialogBuilder =
            AlertDialog.Builder(themedContext, R.style.Theme_Evritro_AlertDialog).apply {
                setTitle(R.string.Factory_settings)
                setView(dialogView)
                // A null listener here is intended; the real handler is attached in onResume.
                setPositiveButton(
                    R.string.Apply,
                    null,
                )
                // Cancel keeps the default auto-dismiss and then invokes the callback.
                setNegativeButton(R.string.Cancel) { _, _ ->
                    onCancelAction?.invoke()
                }

                setCancelable(false)
            }

        return dialogBuilder.create()
    }

    // Looks up a required child view, failing with its resource name when it is absent
    private fun <T : View> View.requireChild(id: Int): T =
        findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))
}
