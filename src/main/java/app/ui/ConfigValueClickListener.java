/*
 * Dialog button handler that stores one fixed string value under one native config key, whichever
 * button was pressed; the third argument is always false.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.interfaces.NativeInterface;

public final class ConfigValueClickListener implements DialogInterface.OnClickListener {
	public final String key;
	public final String value;

	public ConfigValueClickListener(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final void onClick(DialogInterface dialog, int which) {
		NativeInterface.setConfigValueS(this.key, this.value, false);
	}
}
