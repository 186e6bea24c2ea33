package com.evritro.common;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.installer.InstallerConfig;

import com.evritro.common.productmanager.ResourceInfo;

/** Hands the engine's and the installer's events on to the screens as local broadcasts. */
public class NativeReceiver {

	public static void onInstallerEvent(ResourceInfo info) {
		Intent intent = new Intent("com.evritro.NativeReceiver.INSTALLER_EVENT");
		// A copy, because the installer goes on changing its info while the broadcast waits.
		intent.putExtra("installerData", new ResourceInfo(info));
		LocalBroadcastManager.getInstance(InstallerConfig.appContext).sendBroadcast(intent);
	}
}
