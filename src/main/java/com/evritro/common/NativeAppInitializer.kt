/*
 * Prepares app-wide Android resources for as long as a lifecycle owner lives. Construction
 * registers the instance as a lifecycle observer. It schedules the notification channels and the
 * removal of a leftover download notification for when the lifecycle reaches CREATED, starts a
 * logcat process that writes startup logs to a file, and binds to an external app-info service
 * when one resolves. When the owner is destroyed, onDestroy unbinds that service if bound and ends
 * the logcat process.
 */
package com.evritro.common

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Messenger
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.base.ServiceBinder
import app.congestion.viewmodel.InstallViewModel
import com.evritro.navigation.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import java.io.File
import java.io.IOException

class NativeAppInitializer(
    private val context: Context,
    private val viewModel: InstallViewModel,
    private val lifecycle: Lifecycle?
) : DefaultLifecycleObserver {
    /**
     * The running logcat -f process, started once in init and destroyed in onDestroy.
     */
    private var logProcess: Process? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * Public fields written outside this class; here only bound is read, to decide whether to
     * unbind.
     */
    @JvmField var bound: Boolean = false
    @JvmField var messenger: Messenger? = null
    private val appPrefs: SharedPreferences
    private val scope: CoroutineScope

    init {
        appPrefs = context.getSharedPreferences(
            "AppPrefs", Context.MODE_PRIVATE
        )
        // With a null lifecycle nothing is observed, onDestroy is never called and the channel
        // block below never runs.
        lifecycle?.addObserver(this)

        // launchWhenCreated runs the block only once the lifecycle is at least CREATED, and not at
        // all if it is destroyed first.
        lifecycle?.coroutineScope?.launchWhenCreated {
            val globalContext = context.applicationContext
            // Notification channels exist only from Android 8 (API 26); on older versions
            // notifications are posted without them.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val notificationManager =
                    globalContext.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager?

                notificationManager?.let {
                    // Channel ids here must match those used when posting, such as the navigation
                    // channel in BackgroundNavigationService. Once a channel exists, later calls
                    // with the same id change little beyond its name and description, so settings
                    // changed here do not reach channels that were already created.
                    val channelProductDownloader = android.app.NotificationChannel(
                        "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL",
                        context.getString(R.string.Content_downloading),
                        android.app.NotificationManager.IMPORTANCE_LOW
                    )
                    channelProductDownloader.enableLights(false)
                    channelProductDownloader.enableVibration(false)
                    channelProductDownloader.lightColor = context.getColor(R.color.primary)
                    channelProductDownloader.lockscreenVisibility =
                        Notification.VISIBILITY_PUBLIC
                    it.createNotificationChannel(channelProductDownloader)

                    val channelPromoAction = android.app.NotificationChannel(
                        "com.evritro.navigation.PROMO_ACTION_CHANNEL",
                        context.getString(R.string.News_and_updates),
                        android.app.NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channelPromoAction.enableLights(true)
                    channelPromoAction.enableVibration(false)
                    channelPromoAction.lightColor = context.getColor(R.color.primary)
                    channelPromoAction.lockscreenVisibility =
                        Notification.VISIBILITY_PUBLIC
                    it.createNotificationChannel(channelPromoAction)

                    val channelNavInstructions = android.app.NotificationChannel(
                        "com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL",
                        context.getString(R.string.Navigation_instructions),
                        android.app.NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channelNavInstructions.enableLights(false)
                    channelNavInstructions.enableVibration(false)
                    // Silent and without vibration; the navigation service reposts to this channel
                    // every two seconds while navigating.
                    channelNavInstructions.setSound(null, null)
                    channelNavInstructions.lockscreenVisibility =
                        Notification.VISIBILITY_PUBLIC
                    it.createNotificationChannel(channelNavInstructions)

                    val channelCarService = android.app.NotificationChannel(
                        "com.evritro.navigation.CAR_CONNECTIVITY_SESSION_CHANNEL",
                        context.getString(R.string.Car_app_service),
                        android.app.NotificationManager.IMPORTANCE_HIGH
                    )
                    it.createNotificationChannel(channelCarService)

                    // The fleet channel exists only in the fleet brand
                    if ("mainbrand" == "fleetbrand") {
                        val channelFleet = android.app.NotificationChannel(
                            "com.evritro.navigation.FLEET_CHANNEL",
                            context.getString(R.string.Fleet_services),
                            android.app.NotificationManager.IMPORTANCE_DEFAULT
                        )
                        channelFleet.enableLights(false)
                        channelFleet.enableVibration(false)
                        channelFleet.lockscreenVisibility =
                            Notification.VISIBILITY_PUBLIC
                        it.createNotificationChannel(channelFleet)
                    }
                }
            }

            // Remove a leftover notification of the product downloader channel
            (globalContext.getSystemService(Context.NOTIFICATION_SERVICE)
                    as android.app.NotificationManager?)?.let { manager ->
                val notificationId = when ("com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL") {
                    "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL" -> 1000
                    else -> 1
                }
                manager.cancel(notificationId)
            }
        }


        if ("mainbrand" == "mainbrand") {
            // Capture the startup logcat output into a file in the external cache
            if (logProcess == null) {
                // The old log file is deleted first so each start writes a fresh file.
                val file = File(context.externalCacheDir, "startlog.txt")
                if (file.exists()) file.delete()

                try {
                    // logcat -c clears the log buffer, and waitFor blocks until it finishes, so
                    // the file below starts with entries from this point; destroy releases the
                    // finished process.
                    val clearProcess = Runtime.getRuntime().exec("logcat -c")
                    try {
                        clearProcess.waitFor()
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    } finally {
                        clearProcess.destroy()
                    }
                    // logcat -f keeps writing to the file until logProcess is destroyed in
                    // onDestroy; if either exec throws IOException, startup goes on without a log
                    // file.
                    logProcess = Runtime.getRuntime()
                        .exec("logcat -f " + file.getAbsolutePath())
                } catch (e: IOException) {
                }
            }
        }

        // Falls back to GlobalScope when there is no lifecycle, so the scope then outlives any
        // screen.
        scope = lifecycle?.coroutineScope ?: GlobalScope

        // The outside app-info service tells the app its project type: ServiceBinder asks it and
        // AppInfoHandler hands the answer to the engine. The service found is bound by its name, as
        // Android binds no implicit intent; where none is installed, the app goes on without it.
        val appInfoService = Intent("com.evritro.ProjectSpecializer.APP_INFO")
        // resolveService returns null when no installed app declares this action; then no
        // connection is made and serviceConnection stays null.
        val resolved = context.packageManager.resolveService(appInfoService, 0)
        if (resolved != null) {
            appInfoService.setClassName(resolved.serviceInfo.packageName, resolved.serviceInfo.name)
            // ServiceBinder receives this initializer together with the app name and this
            // package's version code.
            serviceConnection = ServiceBinder(this, context.getString(R.string.app_name),
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode)
            context.bindService(appInfoService, serviceConnection!!, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * @param lifecycleOwner Used from Android
     */
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {

        // Unbinds only while bound is true; otherwise serviceConnection is left as it is.
        if (bound) {
            serviceConnection?.let {
                context.unbindService(it)
            }
            serviceConnection = null
        }
        // Ends the logcat capture started in init.
        logProcess?.destroy()
    }
}
