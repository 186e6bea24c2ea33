package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.base.ListItemGroup;
import app.base.RemoteItem;
import app.ui.TrafficViolationDialogFragment;

import com.evritro.TestApp;
import com.evritro.fragments.FragmentTrafficViolations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdviceToDriversTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void violationsAreListedFromTheInstallDataAndOneShowsItsPenalty() throws Exception {
		AdviceToDrivers advice = Robolectric.buildActivity(AdviceToDrivers.class).setup().get();
		advice.showViolationsList();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentTrafficViolations violations = TestApp.shown(advice.getSupportFragmentManager(), FragmentTrafficViolations.class);
		for (int i = 0; i < 200 && violations.items2.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		ListItemGroup<RemoteItem> speed = (ListItemGroup<RemoteItem>) violations.items2.get(0);
		assertEquals("Speed", speed.description.name);
		assertEquals(2, speed.size());

		advice.onItemChosen(speed.get(1));
		shadowOf(Looper.getMainLooper()).idle();
		TrafficViolationDialogFragment detail = (TrafficViolationDialogFragment) advice.getSupportFragmentManager().findFragmentByTag("violation");
		assertTrue(detail.penalty.getText().toString().contains("driving ban"));
	}
}
