package app.congestion.base;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evritro.navigation.R;

/** Builds the app's ongoing notifications and gives each channel its notification id. */
public final class FindRouteClickListener {

	public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId) {
		return new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.waypoint)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
	}

	/** Shows the notification under its channel's id. */
	public static void buildNotification(Context context, NotificationCompat.Builder builder, String channelId) {
		NotificationManagerCompat.from(context).notify(getNotificationId(channelId), builder.build());
	}

	/** The product downloader's notification is 1000, as the app start clears it; the others are 1. */
	public static int getNotificationId(String channelId) {
		return "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL".equals(channelId) ? 1000 : 1;
	}
}
