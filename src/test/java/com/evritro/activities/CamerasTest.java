package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	@Test
	public void categoryOfAStateShowsItsCameras() {
		CameraDialogActivity cameras = Robolectric.buildActivity(CameraDialogActivity.class).setup().get();
		cameras.onCategorySelected("Highways", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cameras.gridFragment.cameras.size());
		assertEquals("D1 Praha Chodov", ((TargetItem) cameras.gridFragment.cameras.get(0)).description.name);
	}
}
