/*
 * Shows storage use for the selected install location: its label, used over total size, the change
 * the pending installation would cause, and a progress bar. StorageSizeTask builds a StorageStats
 * in the background for the path index stored under "selectedPath" in the "AppPrefs" preferences
 * and reports it to storageListener, which fills the views. The running task lives in the
 * companion object, so it outlives a single fragment instance. On attach, an unfinished task is
 * given the new listener, and on detach its callback is cleared. Refreshes come from onAttach,
 * onResume and resource info changes; the last are throttled to once per 10 seconds while a
 * download or extraction is running.
 */
package com.evritro.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.StatFs
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.base.BaseSearchTask
import app.productlist.DownloaderStatus
import app.main.base.productlist.viewmodel.ProductsViewModel
import app.main.base.storage.StorageOptions
import app.installer.DataCallback
import app.installer.InstallerConfig
import com.evritro.common.model.ListItem.Description
import com.evritro.common.productmanager.ResourceInfo
import com.evritro.common.utils.StringUtil
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import java.util.Locale

class FragmentProductDownloaderStorageInfo : BaseFragment() {
    /**
     * Falls back to index 0 when there is only one storage option or the stored index is out of
     * range, so a count of 2 with a stored index of 5 reads path 0. Used bytes come from
     * StorageOptions.sizeOf, and total bytes from StatFs blocks times block size. Either value
     * becomes 0 if the path is missing or StatFs rejects it. With no storage options, every size
     * field stays 0.
     */
    class StorageSizeTask constructor(listener: DataCallback<StorageStats>, private var mSelectedInstallationPath: Int) : BaseSearchTask<StorageStats>(listener) {
        protected override fun doInBackground(vararg arg: Void?): StorageStats {
            val stats = StorageStats()
            val count: Int = StorageOptions.count
            if (count > 0) {
                if (count == 1 || mSelectedInstallationPath >= count || mSelectedInstallationPath < 0) {
                    mSelectedInstallationPath = 0
                }
                stats.storageLabel = StorageOptions.labels[mSelectedInstallationPath]
                stats.usedBytes = run {
                    val path = try {
                        StorageOptions.paths[mSelectedInstallationPath]
                    } catch (e: IndexOutOfBoundsException) {
                        return@run 0L
                    }
                    StorageOptions.sizeOf(path)
                }
                val totalBytes: Long = run {
                    val path = try {
                        StorageOptions.paths[mSelectedInstallationPath]
                    } catch (e: IndexOutOfBoundsException) {
                        return@run 0L
                    }
                    val statFs = try {
                        StatFs(path)
                    } catch (e: IllegalArgumentException) {
                        return@run 0L
                    }
                    statFs.blockCountLong * statFs.blockSizeLong
                }
                stats.totalBytes = totalBytes
                // This is total minus the size of the install path, not the filesystem's free
                // space.
                stats.freeBytes = stats.totalBytes - stats.usedBytes
            }
            if (InstallerConfig.isAppInitialized()) {
                // Can be negative, which storageListener shows with a minus sign; when the app is
                // not initialized it stays 0 and the required row is hidden.
                stats.requiredBytes = NativeInterface.expectedStorageUse()
            }
            return stats
        }
    }

    /**
     * All sizes are in bytes and default to 0.
     */
    class StorageStats constructor() {
        var storageLabel: Description = Description()
        var usedBytes: Long = 0
        var totalBytes: Long = 0
        var freeBytes: Long = 0
        var requiredBytes: Long = 0
    }

    private var storageTitleView: TextView? = null
    private var usedStorageView: TextView? = null
    private var requiredStorageView: TextView? = null
    private var requiredStorageTitleView: View? = null
    private var progressBar: ProgressBar? = null
    private var lastRefreshTime: Long = 0
    private var prefs: SharedPreferences? = null
    private lateinit var productsViewModel: ProductsViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_downloader_storage_info, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        prefs = null
        runningTask?.callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        storageTitleView = view.findViewById<TextView?>(R.id.storage_title)
        usedStorageView = view.findViewById<TextView?>(R.id.used_storage)
        requiredStorageView = view.findViewById<TextView?>(R.id.required_storage)
        requiredStorageTitleView = view.findViewById<View?>(R.id.required_storage_title)
        progressBar = view.findViewById<ProgressBar?>(R.id.progress_bar)
        // Updates are forced unless the resource is downloading or extracting, in which case the
        // 10 second throttle applies.
        productsViewModel.resourceInfo.observe(viewLifecycleOwner, object : Observer<ResourceInfo?> {
            override fun onChanged(info: ResourceInfo?) {
                if (info != null) {
                    val state = info.state
                    val canUpdate: Boolean =
                        state != DownloaderStatus.DOWNLOADING && state != DownloaderStatus.EXTRACTING
                    refreshStorageInfo(canUpdate)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refreshStorageInfo(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // prefs must be set before refreshStorageInfo, because no task is created while prefs is
        // null.
        prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        // A task that is still running takes over this fragment's listener. Otherwise a refresh
        // is requested.
        if (runningTask?.isFinished() == false) {
            runningTask?.setCallback(storageListener)
        } else {
            refreshStorageInfo(true)
        }
        activity?.let {
            productsViewModel = ViewModelProvider(it).get(ProductsViewModel::class.java)
        }
    }

    /**
     * Starts at most one task at a time. A call made while a task is unfinished does nothing and
     * waits for that task's result.
     */
    private fun refreshStorageInfo(forceUpdate: Boolean) {
        // Without forcing, refresh at most every 10 seconds
        if (!forceUpdate && ((System.nanoTime() - lastRefreshTime) < 10000000000L)) {
            return
        }

        // A finished task is dropped so the null check below can start a new one.
        if (runningTask?.status == AsyncTask.Status.FINISHED) {
            runningTask?.callback = null
            runningTask = null
        }
        if (runningTask == null) {
            lastRefreshTime = System.nanoTime()
            val task = prefs?.let { StorageSizeTask(storageListener, it.getInt("selectedPath", 0)) }
            runningTask = task
            task?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    private val storageListener: DataCallback<StorageStats> = object : DataCallback<StorageStats> {
        override fun onResult(result: StorageStats?) {
            if (result != null) {
                // An empty label keeps whatever title the layout already shows.
                if (result.storageLabel.name.length > 0) {
                    storageTitleView?.text = result.storageLabel.name
                }
                usedStorageView?.text = String.format(Locale.getDefault(), "%s / %s", StringUtil.formatFileSize(result.usedBytes), StringUtil.formatFileSize(result.totalBytes))
                if (result.requiredBytes != 0L) {
                    requiredStorageView?.setText(String.format(Locale.getDefault(), "%s %s",
                        if (result.requiredBytes < 0) "-" else "+", StringUtil.formatFileSize(Math.abs(result.requiredBytes))))
                    requiredStorageView?.setVisibility(View.VISIBLE)
                    requiredStorageTitleView?.setVisibility(View.VISIBLE)
                } else {
                    requiredStorageView?.setVisibility(View.GONE)
                    requiredStorageTitleView?.setVisibility(View.GONE)
                }
                // Byte counts are divided by 1000 so they fit into an Int. For 64 GB,
                // 64,000,000,000 bytes is past Int.MAX_VALUE, but 64,000,000 is not.
                progressBar?.setMax((result.totalBytes / 1000).toInt())
                progressBar?.setProgress((result.usedBytes / 1000).toInt())
                // Highlight when less than about 100 MB would remain
                if ((result.usedBytes + result.requiredBytes) > (result.totalBytes - 100 * 1000 * 1024)) {
                    progressBar?.setSecondaryProgress((result.totalBytes / 1000).toInt())
                    requiredStorageView?.setTextColor(ContextCompat.getColor(InstallerConfig.appContext, R.color.primary))
                } else {
                    progressBar?.setSecondaryProgress(((result.usedBytes + result.requiredBytes) / 1000).toInt())
                    requiredStorageView?.setTextColor(ContextCompat.getColor(InstallerConfig.appContext, R.color.white))
                }
            }
        }

        override fun onStart(query: String) {
        }

        override fun onComplete() {
        }
    }

    companion object {
        /**
         * Held statically so a task started by one fragment instance can report to a later one
         * after reattachment.
         */
        var runningTask: StorageSizeTask? = null
    }
}
