package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.view.View;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.widget.ListView;

import app.base.InterfaceType;
import app.base.SimpleMenuEntry;

import com.evritro.TestApp;
import com.evritro.activities.settings.SettingsActivity;
import com.evritro.navigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void install() throws Exception {
		TestApp.installed();
	}

	static Map start(Intent intent) {
		Map map = Robolectric.buildActivity(Map.class, intent.putExtra("requestPermissions", false)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	@Test
	public void carModeButtonSwitchesTheMapToCarMode() {
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		map.findViewById(R.id.car_mode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InterfaceType.CAR_INTERFACE, map.interfaceType);
		assertTrue(map.congestionBarFragment.isAdded());
	}

	@Test
	public void drawerEntryOpensItsScreen() {
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		ListView list = map.menuFragment.getListView();
		int settings = -1;
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof SimpleMenuEntry && ((SimpleMenuEntry) item).priority == 73)
				settings = i;
		}
		list.performItemClick(null, settings, settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressDropsAPinOnThePositionThere() {
		Map map = start(new Intent(RuntimeEnvironment.getApplication(), Map.class));
		View surface = map.mapFragment.surfaceView;
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 240, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, map.mapFragment.pinView.getVisibility());
		assertTrue(map.mapFragment.pinView.targetItem.description.name.contains("° N"));
	}
}
