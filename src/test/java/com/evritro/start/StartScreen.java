package com.evritro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): launches the launcher activity, or the one named by -Dactivity, lets it
 * settle, follows the activities it starts, prints the one on top with its texts and writes a PNG of it.
 * Not a test: surefire runs it only when asked with -Dtest=StartScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name).putExtra("requestPermissions", false);
		// A try behind the licence check starts on the unpacked install data, as the tests do.
		if (!name.isEmpty())
			com.evritro.TestApp.installed();
		if (intent == null)
			throw new IllegalStateException("The manifest names no launcher activity; give one with -Dactivity=");
		Activity activity = launch(intent);
		for (int hops = 0; hops < 5; hops++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null || next.getComponent() == null)
				break;
			activity = launch(next);
		}

		System.out.println("On top: " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finishing, result " + shadowOf(activity).getResultCode() + ")" : ""));
		List<String> texts = new ArrayList<>();
		View root = activity.getWindow().getDecorView();
		collectTexts(root, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collectTexts(dialog.getWindow().getDecorView(), texts);
		for (String text : texts)
			System.out.println("  " + text);

		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Activity launch(Intent intent) throws Exception {
		Class type = Class.forName(intent.getComponent().getClassName());
		Activity activity = (Activity) Robolectric.buildActivity(type, intent).setup().get();
		// Settles: runs what the main thread has queued while background work goes on.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return activity;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
