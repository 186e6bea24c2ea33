/*
 * Keeps a foreground notification showing the next maneuver while navigation runs. onStartCommand
 * either handles the notification's cancel action, which stops navigation and the service, or
 * stores an optional NotificationExtender and posts the start id to a handler on its own
 * background thread. That handler waits for navigation to begin, then rebuilds the notification
 * through showNavigationNotification every two seconds until navigation ends. It then leaves the
 * foreground and stops the service for that start id.
 */
package com.evritro.common

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import androidx.core.app.NotificationCompat
import app.congestion.base.FindRouteClickListener
import app.congestion.base.NotificationExtender
import app.installer.InstallerConfig
import com.evritro.activities.Map
import com.evritro.common.utils.StringUtil
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.R
import java.util.Date

/**
 * Foreground service that keeps the navigation notification updated with
 * the next maneuver while the app is in the background.
 */
class BackgroundNavigationService : Service() {
    companion object {
        /**
         * Used as the request code of the content PendingIntent, not as a service start id.
         */
        private const val defaultStartId = 0

        /**
         * Builds the notification from the engine's current route and posts it with
         * startForeground; calling it again with the same id replaces the shown notification
         * rather than adding another.
         */
        private fun showNavigationNotification(service: BackgroundNavigationService) {
            if (!InstallerConfig.isAppInitialized() || !NativeInterface.isNavigating()) {
                return
            }
            val itinerary = NativeInterface.getItinerary(NativeInterface.getRouteVersion(), -1)
            val firstItinerary = itinerary.firstOrNull()
            // Returns without posting when the engine is not ready or not navigating, or the
            // itinerary has no first entry or its id is -1, so the last posted notification stays
            // in place.
            if (firstItinerary == null || firstItinerary.id == -1) {
                return
            }
            val distLeft = NativeInterface.getCurrentRouteLengthFormatted()
            val timeLeft = NativeInterface.getCurrentRouteTimeFormatted()
            // The route time is multiplied by 1000 and added to the current epoch milliseconds, so
            // it is treated as seconds: 600 gives an arrival ten minutes from now.
            val arrivalTime = StringUtil.formatTime(Date().time + NativeInterface.getCurrentRouteTime() * 1000)
            val contentTitle = firstItinerary.description.extra + "  »  " + firstItinerary.description.name
            val contentText = service.baseContext.getString(R.string.Arrival) +
                ": " + arrivalTime + " · " + distLeft + " · " + timeLeft
            // For an iconResource of turn_left this looks up drawable/sc_turn_left_light in this
            // package.
            val iconResName = "drawable/sc_" + firstItinerary.iconResource + "_light"
            val largeIcon = BitmapFactory.decodeResource(
                service.resources,
                service.resources.getIdentifier(iconResName, "drawable", service.packageName)
            )
            // The channel id must match one created in NativeAppInitializer; on Android 8 and
            // above a notification posted to a channel that does not exist is not shown.
            val builder = FindRouteClickListener.createNotificationBuilder(
                service.applicationContext,
                "com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL"
            )
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setLargeIcon(largeIcon)
            val cancelRoute = service.getString(R.string.Cancel_route)
            val context = service.applicationContext
            // The cancel action sends this service an intent with stopNavigation set, which
            // onStartCommand handles by ending navigation and stopping the service;
            // FLAG_UPDATE_CURRENT reuses the same PendingIntent on every rebuild.
            val intent = Intent(service.applicationContext, BackgroundNavigationService::class.java)
            intent.putExtra("stopNavigation", true)
            val cancelIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.mActions.add(
                NotificationCompat.Action(R.drawable.ic_menu_cancel_dark, cancelRoute, cancelIntent)
            )
            val largeIconContext = service.applicationContext
            // Tapping the notification opens Map with mapInterfaceType 2; CLEAR_TOP brings back an
            // existing Map instance and closes the activities above it instead of stacking a new
            // one.
            val intent1 = Intent(service.applicationContext, Map::class.java)
            intent1.putExtra("mapInterfaceType", 2).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            val contentIntent = PendingIntent.getActivity(
                largeIconContext, defaultStartId, intent1, PendingIntent.FLAG_UPDATE_CURRENT
            )
            builder.setContentIntent(contentIntent)

            // An extender passed in the start intent may add its own extension to the builder;
            // with no extender, no factory or no extension, the notification is posted unchanged.
            service.notificationExtender?.let { extender ->
                val factory = extender.factory
                if (factory != null) {
                    val extension = factory.createExtension(contentTitle, contentText, largeIcon)
                    extension?.extend(builder)
                }
            }
            service.startForeground(
                FindRouteClickListener.getNotificationId("com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL"),
                builder.build()
            )
        }
    }

    /**
     * Set from the notificationExtender parcelable of a start intent and cleared whenever the
     * service stops.
     */
    private var notificationExtender: NotificationExtender? = null
    private var handler: NavigationHandler? = null

    override fun onCreate() {
        // A separate thread is needed because handleMessage sleeps in a loop for the whole
        // navigation, which would block the main thread.
        val thread = HandlerThread("NavNotificationThread", 10)
        thread.start()
        thread.looper
        handler = NavigationHandler(thread.looper)
    }

    override fun onDestroy() {
        // Quitting the looper ends the background thread once the current message returns;
        // messages still queued are dropped.
        handler?.looper?.quit()
        super.onDestroy()
    }

    /**
     * @param intent  Used form Android
     * @return  Used from Android
     */
    @Suppress("unused")
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * @param intent   Used from Android
     * @param flags     Used from Android
     * @param startId Used from Android
     * @return  Used from Android
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_STICKY the system may restart the service with a null intent; that case skips
        // both checks and still starts the update loop.
        if (intent != null) {
            val extras = intent.extras
            if (extras != null && extras.getBoolean("stopNavigation", false)) {
                if (InstallerConfig.isAppInitialized()) {
                    NativeInterface.stopNavigation()
                }
                // Removes the notification, drops the extender and stops the service for every
                // start; START_NOT_STICKY keeps the system from restarting it.
                stopForeground(true)
                notificationExtender = null
                stopSelf()
                return Service.START_NOT_STICKY
            }
        }
        if (intent != null) {
            val extras2 = intent.extras
            // A later start intent without this extra keeps the extender already stored.
            if (extras2 != null && extras2.containsKey("notificationExtender")) {
                val extras3 = intent.extras
                notificationExtender = extras3?.getParcelable("notificationExtender")
            }
        }
        val message = handler?.obtainMessage()
        if (message != null) {
            // The start id travels with the message so the handler can later call stopSelf for
            // that start only.
            message.arg1 = startId
            handler?.sendMessage(message)
        }
        return START_STICKY
    }

    /**
     * Navigation handler
     *
     * @param looper Looper to listen for
     */
    inner class NavigationHandler(looper: Looper) : Handler(looper) {
        /**
         * Runs on the background thread and blocks its looper for the whole navigation, so further
         * start messages queue up and run one after another once this one returns.
         */
        override fun handleMessage(message: Message) {
            try {
                val currentTime = System.nanoTime()
                while (true) {
                    if (InstallerConfig.isAppInitialized() && NativeInterface.isNavigating()) {
                        break
                    }
                    Thread.sleep(1000L)
                    // Waiting gives up after 200000000000 ns, that is 200 seconds of polling once
                    // a second.
                    if (System.nanoTime() - currentTime > 200000000000L) {
                        break
                    }
                }
                while (InstallerConfig.isAppInitialized() && NativeInterface.isNavigating()) {
                    showNavigationNotification(this@BackgroundNavigationService)
                    Thread.sleep(2000L)
                }
            } catch (e: InterruptedException) {
                // Restores the interrupt flag that Thread.sleep cleared; the cleanup below still
                // runs.
                Thread.currentThread().interrupt()
            }
            stopForeground(true)
            notificationExtender = null
            // stopSelf(startId) stops the service only if no newer start has arrived since, so a
            // fresh start keeps it running.
            stopSelf(message.arg1)
        }
    }
}
