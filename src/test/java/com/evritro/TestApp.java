package com.evritro;

import app.installer.InstallerConfig;
import app.main.base.storage.StorageOptions;
import app.util.TransportUtils;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

/** Each test runs as a new start of the app: the static state of the last one is dropped. */
public final class TestApp {

	/** Forgets the last test's context and storage list; gives the empty install folder. */
	public static String start() {
		InstallerConfig.appContext = null;
		InstallerConfig.selectedPath = -1;
		StorageOptions.paths = new String[0];
		StorageOptions.count = 0;
		String folder = InstallerConfig.getInstallFolder(RuntimeEnvironment.getApplication());
		TransportUtils.deleteRecursively(new File(folder));
		new File(folder).mkdirs();
		return folder;
	}
}
