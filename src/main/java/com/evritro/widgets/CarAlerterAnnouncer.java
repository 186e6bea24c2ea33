package com.evritro.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evritro.navigation.R;

/**
 * The car screen's speed panel: the speed limit, an overspeed mark and the radar alert icon. The
 * alert hides again five seconds after the last announcement; its host hears when the panel shows
 * or hides.
 */
public class CarAlerterAnnouncer extends LinearLayout {

	/** Hears whether the panel is shown. */
	public interface LayoutCallback {
		void onVisibilityChanged(boolean visible);
	}

	public LayoutCallback visibilityListener;
	public final LinearLayout alerterLayout;
	public final ImageView radarIcon;
	public final LinearLayout speedLimitLayout;
	public final TextView speedLimitText;
	public final ImageView overspeedIcon;

	public final CountDownTimer hideTimer = new CountDownTimer(5000L, 5000L) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			radarIcon.setVisibility(View.GONE);
			if (visibilityListener != null)
				visibilityListener.onVisibilityChanged(speedLimitLayout.getVisibility() == View.VISIBLE
						|| overspeedIcon.getVisibility() == View.VISIBLE);
		}
	};

	public CarAlerterAnnouncer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		speedLimitLayout = new LinearLayout(context);
		speedLimitLayout.setGravity(Gravity.CENTER);
		speedLimitLayout.setVisibility(View.INVISIBLE);
		speedLimitText = new TextView(context);
		speedLimitText.setTextColor(Color.BLACK);
		speedLimitLayout.addView(speedLimitText);
		overspeedIcon = new ImageView(context);
		overspeedIcon.setImageResource(R.drawable.ic_overspeed);
		overspeedIcon.setVisibility(View.GONE);
		alerterLayout = new LinearLayout(context);
		radarIcon = new ImageView(context);
		radarIcon.setImageResource(R.drawable.ic_radar);
		radarIcon.setVisibility(View.GONE);
		alerterLayout.addView(radarIcon);
		addView(speedLimitLayout);
		addView(overspeedIcon);
		addView(alerterLayout);
	}

	public void setLayoutView(LayoutCallback callback) {
		visibilityListener = callback;
	}

	/** The same listener, as the car screen names it. */
	public LayoutCallback getLayoutCallback() {
		return visibilityListener;
	}

	public void setLayoutCallback(LayoutCallback callback) {
		visibilityListener = callback;
	}

	/** The same timer, as the car screen names it. */
	public CountDownTimer getTimer() {
		return hideTimer;
	}

	/** The same icon, as the car screen names it. */
	public ImageView getAlerterIcon() {
		return radarIcon;
	}
}
