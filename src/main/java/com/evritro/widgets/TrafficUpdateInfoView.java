package com.evritro.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evritro.common.RouteProbeInfo;

/**
 * The card that tells of a traffic update on the route ahead: how many crossings it touches and
 * how far ahead it starts. It shows for ten seconds, and its host hears when it shows or hides.
 */
public class TrafficUpdateInfoView extends TextView {

	/** Hears whether the card is shown. */
	public interface LayoutCallback {
		void onVisibilityChanged(boolean visible);
	}

	public LayoutCallback layoutCallback;

	public final CountDownTimer timer = new CountDownTimer(10000L, 10000L) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			setVisibility(View.GONE);
			if (layoutCallback != null)
				layoutCallback.onVisibilityChanged(false);
		}
	};

	public TrafficUpdateInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutView(LayoutCallback callback) {
		layoutCallback = callback;
	}

	public void setProbeInfo(RouteProbeInfo info) {
		setText(String.format("\u26a0 %d \u00d7, +%d m", info.crosses.length, info.offset));
		setVisibility(View.VISIBLE);
		if (layoutCallback != null)
			layoutCallback.onVisibilityChanged(true);
		timer.cancel();
		timer.start();
	}
}
