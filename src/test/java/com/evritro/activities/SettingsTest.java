package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.route.settings.DesignSettingsFragment;

import com.evritro.TestApp;
import com.evritro.activities.settings.SettingsActivity;
import com.evritro.interfaces.NativeInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void designPreferenceWritesItsConfigValue() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		settings.showCategory("design");
		shadowOf(Looper.getMainLooper()).idle();
		DesignSettingsFragment design = (DesignSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("design");
		CheckBoxPreference streetNames = (CheckBoxPreference) design.findPreference("show_street_names");
		assertEquals(true, streetNames.isChecked());

		streetNames.performClick();
		controller.pause();
		assertEquals("false", NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.drawRoadNames"));
	}

	@Test
	public void everyCategoryOpensItsPreferences() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		for (String category : new String[] {"info_panel", "design", "about_evritro", "regional", "ev_mode", "pois", "route", "sound",
				"truck_mode", "augmented_reality"}) {
			settings.showCategory(category);
			shadowOf(Looper.getMainLooper()).idle();
			PreferenceFragmentCompat shown = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag(category);
			assertTrue(category, shown.isResumed() && shown.getPreferenceScreen().getPreferenceCount() > 0);
		}
	}
}
