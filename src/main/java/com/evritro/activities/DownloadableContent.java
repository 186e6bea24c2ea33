package com.evritro.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;

import com.evritro.navigation.R;

/** The downloadable content: maps ("showMapDownload") and voices ("showVoiceDownload"). */
public class DownloadableContent extends BaseToolbarActivity {

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		try {
			initialize(savedInstanceState);
		} catch (ListLoadException e) {
			return;
		}
		setContentView(R.layout.fragment_icon_menu);
		setTitle(R.string.Content_management);
	}
}
