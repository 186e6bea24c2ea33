package app.congestion.base;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

/**
 * Handed to the navigation service by whoever starts it, to add to its notification (a car
 * screen, for one). The factory lives in the sender's process and does not travel in the parcel.
 */
public class NotificationExtender implements Parcelable {

	public interface ExtensionFactory {
		NotificationCompat.Extender createExtension(String title, String text, Bitmap largeIcon);
	}

	public transient ExtensionFactory factory;

	public NotificationExtender() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<NotificationExtender> CREATOR = new Creator<NotificationExtender>() {
		@Override
		public NotificationExtender createFromParcel(Parcel source) {
			return new NotificationExtender();
		}

		@Override
		public NotificationExtender[] newArray(int size) {
			return new NotificationExtender[size];
		}
	};
}
