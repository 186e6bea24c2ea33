/*
 * Handles Firebase Cloud Messaging callbacks by turning incoming notification payloads into local
 * notifications and by keeping the current registration token in the AppPrefs shared preferences.
 * When the service is created it asks FirebaseMessaging for the token asynchronously, and the
 * shared TokenSaveListener stores the result through InstallerConfig.appContext. onNewToken stores
 * a refreshed token directly, passes it with device details to NativeInterface, and subscribes to
 * the trial_updates topic. Both paths write the same firebaseIdToken key, so whichever write
 * happens last is the one kept.
 */
package com.evritro.common.playservices

import android.content.Context
import android.os.Build

import app.congestion.base.FindRouteClickListener
import app.installer.InstallerConfig

import com.evritro.interfaces.NativeInterface
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Locale

class EvritroPushMessagingWrapper : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The channel depends only on the nextActivity data entry. DownloadableContent maps to the
        // downloader channel, and any other value, or no entry at all, maps to the promo channel.
        val channelId = when (remoteMessage.data.containsKey("nextActivity")) {
            true -> when (remoteMessage.data["nextActivity"]) {
                "com.evritro.activities.DownloadableContent" -> "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL"
                "com.evritro.activities.InAppPurchase" -> "com.evritro.navigation.PROMO_ACTION_CHANNEL"
                else -> "com.evritro.navigation.PROMO_ACTION_CHANNEL"
            }
            else -> "com.evritro.navigation.PROMO_ACTION_CHANNEL"
        }
        // Messages without a notification block, such as data-only messages, produce no local
        // notification.
        if (remoteMessage.notification != null) {
            val body = remoteMessage.notification!!.body
            val title = remoteMessage.notification!!.title
            val builder = FindRouteClickListener.createNotificationBuilder(applicationContext, channelId)
            builder.setContentTitle(title)
            builder.setContentText(body)
            FindRouteClickListener.buildNotification(applicationContext, builder, channelId)
        }
    }

    override fun onNewToken(refreshedToken: String) {
        applicationContext.getSharedPreferences("AppPrefs", MODE_PRIVATE).edit()
            .putString("firebaseIdToken", refreshedToken).apply()
        // Errors from loading or initializing the native side are swallowed, so the subscription
        // below still runs; the token was already saved above.
        try {
            sendDeviceInfo(refreshedToken)
        } catch (_: UnsatisfiedLinkError) {
        } catch (_: ExceptionInInitializerError) {
        } catch (_: NoClassDefFoundError) {
        }
        FirebaseMessaging.getInstance().subscribeToTopic("trial_updates")
    }

    override fun onDeletedMessages() {
    }

    fun sendDeviceInfo(token: String) {
        val defaultLocale = Locale.getDefault()
        // For example, language en with country US gives en_US, while a locale with no country
        // gives just en.
        val localeString = if (defaultLocale.country.isEmpty()) {
            String.format("%s", defaultLocale.language)
        } else {
            String.format("%s_%s", defaultLocale.language, defaultLocale.country)
        }
        NativeInterface.setDeviceInfo(
            InstallerConfig.getDeviceModelName(),
            Build.VERSION.RELEASE,
            "",
            token,
            "",
            localeString, "", Build.SUPPORTED_ABIS
        )
    }

    override fun onCreate() {
        super.onCreate()
        fetchAndSaveToken()
    }

    /**
     * A single listener object shared by every token fetch. A failed task stores nothing, and
     * nothing is written while InstallerConfig.appContext is null.
     */
    object TokenSaveListener : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            if (task.isSuccessful) {
                val listener = InstallerConfig.appContext
                if (listener != null) {
                    // commit writes synchronously on the calling thread, unlike the apply used in
                    // onNewToken.
                    listener.getSharedPreferences(
                        "AppPrefs", Context.MODE_PRIVATE
                    ).edit()
                        .putString("firebaseIdToken", task.result).commit()
                }
            } else task.exception
        }
    }

    companion object {
        /**
         * Static so it can be called without an instance. The token arrives later through
         * TokenSaveListener, not as a return value.
         */
        @JvmStatic
        fun fetchAndSaveToken() {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenSaveListener)
        }
    }
}
