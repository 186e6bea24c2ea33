/*
 * Saves a POI announcer distance from the dialog into native config, writes the user config file,
 * then refreshes the announcers, in that order.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.interfaces.NativeInterface;

public final class PoiAnnouncerClickListener implements DialogInterface.OnClickListener {
	public final PoiAnnounceDialog fragment;

	public PoiAnnouncerClickListener(PoiAnnounceDialog fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		PoiAnnounceDialog fragment = this.fragment;
		StringBuilder sb = new StringBuilder();
		sb.append("voice.config.user_poi_announcer.");
		sb.append("announce.");
		// The key is voice.config.user_poi_announcer.announce. followed by the dialog's feature
		// class.
		String configKey = sb.append(fragment.featureClass).toString();
		// The stored value is (roundedProgress + minDistance) * 100; for example, progress 3 and
		// minimum 2 store 500.
		NativeInterface.setConfigValueS(configKey, String.valueOf((fragment.roundedProgress + fragment.minDistance) * 100), false);
		NativeInterface.writeUserConfigFile();
		NativeInterface.updatePoiAnnouncers();
	}
}
