/*
 * Lets the user browse external storage, starting at its root, and pick a .csv or .ov2 file whose
 * path is reported to the hosting activity. onCreateDialog inflates the layout, gives the shared
 * items list to a list adapter and calls refreshList, which rebuilds items from currentDirectory
 * and shows that path in folderView. Clicks reach onItemClicked, which moves up a level, enters a
 * folder, or passes a matching file's path to the listener and closes the dialog. Because
 * onItemClicked builds paths from the folder label's text, refreshList must have run before any
 * click is handled.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseDialogFragment
import app.base.BaseListAdapter
import com.evritro.common.model.ListItem
import com.evritro.navigation.R
import java.io.File

/**
 * Allows the user to pick a path from the filesystem
 */
class FileBrowserDialogFragment() : BaseDialogFragment(), BaseListAdapter.ListAdapterListener {
    private var folderView: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Set to the external storage root in onCreateDialog; refreshList compares currentDirectory
     * with it to decide whether to offer the up entry.
     */
    private var rootDirectory: File? = null
    private var currentDirectory: File? = null

    private var listener: FileSelectionListener? = null
    /**
     * Handed to the adapter once, then cleared and refilled in place by refreshList rather than
     * reassigned.
     */
    private var items = mutableListOf<ListItem>()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity is used only when no listener is set yet; an activity that does not
        // implement FileSelectionListener makes the cast throw, the listener stays null, and
        // selections are not reported.
        if (listener == null) {
            listener = try {
                activity as FileSelectionListener?
            } catch (e: ClassCastException) {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeping the instance across configuration changes also keeps currentDirectory, so
        // browsing resumes in the same folder.
        retainInstance = true
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fragmentActivity = activity
        val contextThemeWrapper = ContextThemeWrapper(fragmentActivity, R.style.Theme_Evritro_AlertDialog)
        val rootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_file_browser, null)
        folderView = rootView.findViewById(R.id.folder)
        recyclerView = rootView.findViewById(R.id.recyclerView)

        // setup RV, its adapter and its dependencies
        val listAdapter = BaseListAdapter(items, R.layout.target_list_item_white_theme)
        listAdapter.itemListener = this
        recyclerView?.adapter = listAdapter

        rootDirectory = File(Environment.getExternalStorageDirectory().absolutePath)
        // Only filled on first creation, so a retained instance does not jump back to the root.
        if (currentDirectory == null) {
            currentDirectory = rootDirectory
        }

        refreshList()

        val builder = AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog)
        builder
                .setTitle(getString(R.string.Browse_file))
                .setView(rootView)
                .setNegativeButton(getString(R.string.Cancel)) { _: DialogInterface, _: Int -> dismiss() }

        return builder.create()
    }

    override fun onItemClicked(index: Int) {
        val item: ListItem? = items.getOrNull(index)

        if (item != null) {
            // Id 999 marks the synthetic ".." entry that refreshList adds, so this branch moves up
            // one level.
            if (item.id == 999) {
                currentDirectory = currentDirectory?.parentFile
                refreshList()
            } else {
                // The label holds currentDirectory.path, so a label of /a/b and a clicked name of
                // maps gives /a/b/maps.
                val file = File("${folderView?.text}${File.separator}${item.description.name}")

                if (file.isDirectory) {
                    currentDirectory = file
                    refreshList()
                } else {
                    val fileName = file.name
                    // The extension keeps its dot and is compared case-sensitively: route.csv
                    // yields .csv and is accepted, route.CSV yields .CSV and is rejected, and a
                    // name without a dot is rejected.
                    val extIndex = fileName.lastIndexOf(".")
                    val ext = if (extIndex < 0) "" else fileName.substring(extIndex)
                    if (ext == ".csv" || ext == ".ov2") {
                        listener?.onFileSelected(file.path)
                        dialog?.dismiss()
                    } else {
                        Toast.makeText(activity, "You have to select .csv or .ov2 file", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onItemRemoved(index: Int) {
    }

    private fun refreshList() {
        folderView?.text = currentDirectory?.path
        items.clear()

        // At the root no up entry is offered, so the list cannot lead above external storage.
        if (currentDirectory != rootDirectory) {
            val it = ListItem(999, ListItem.Description(".."))
            it.setIconResourceId(R.drawable.ic_folder_black)
            items.add(it)
        }

        // listFiles returns null for an unreadable folder or a non-directory; then only the up
        // entry, if any, is shown.
        currentDirectory?.listFiles()?.also {
            // Sorted by name through FileNameComparator, so folders and files are mixed rather
            // than grouped.
            if (it.size > 1) {
                it.sortWith(FileNameComparator())
            }

            it.forEach { file ->
                val it = ListItem(0, ListItem.Description(file.name))
                it.setIconResourceId(if (file.isDirectory) R.drawable.ic_folder_black else R.drawable.ic_file_black)
                items.add(it)
            }
        }

        // Needed because items was changed in place behind the adapter.
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface FileSelectionListener {
        fun onFileSelected(path: String)
    }
}
