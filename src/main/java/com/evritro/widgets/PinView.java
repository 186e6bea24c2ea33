package com.evritro.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.map.widgets.PinOverviewClickListener;
import app.ui.map.widgets.PinRouteClickListener;
import app.ui.map.widgets.PinTouchListener;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.PinController;
import com.evritro.navigation.R;

/**
 * The map pin: it marks the place at its tip and shows that place's name with buttons to open it
 * or to add it to the route. It can be dragged to another place.
 */
public class PinView extends FrameLayout {

	/** Hears of the pin. */
	public interface PinListener {
	}

	/** Shows or hides the pin as the map's state allows. */
	public interface OnPinClickListener extends PinListener {
		void refreshPin();
	}

	public PinListener pinListener;
	public TargetItem targetItem;
	public TargetItem pinTarget;
	public int touchX, touchY;
	public Rect screenBounds = new Rect();
	public final LinearLayout pinIcon;
	public final ImageView pinImage;
	public final Animation dropAnimation;
	private final LinearLayout label;
	private final TextView name;

	public PinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pinIcon = new LinearLayout(context);
		pinIcon.setOrientation(LinearLayout.VERTICAL);
		label = new LinearLayout(context);
		label.setOrientation(LinearLayout.VERTICAL);
		label.setBackgroundColor(Color.WHITE);
		name = new TextView(context);
		name.setTextColor(Color.BLACK);
		label.addView(name);
		Button open = new Button(context);
		open.setText(R.string.Detail);
		open.setOnClickListener(new PinOverviewClickListener(this));
		label.addView(open);
		Button route = new Button(context);
		route.setText(R.string.Add_to_route);
		route.setOnClickListener(new PinRouteClickListener(this));
		label.addView(route);
		pinImage = new ImageView(context);
		pinImage.setImageResource(R.drawable.map_pin);
		pinImage.setOnTouchListener(new PinTouchListener(this));
		pinIcon.addView(label);
		pinIcon.addView(pinImage);
		addView(pinIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dropAnimation = new TranslateAnimation(0, 0, -100, 0);
		dropAnimation.setDuration(300);
	}

	public void setOnPinClickListener(OnPinClickListener listener) {
		pinListener = listener;
	}

	public void setSurfaceArea(Rect area) {
		screenBounds = area;
	}

	public TargetItem getPinTarget() {
		return pinTarget;
	}

	/** The pin is lifted: its label hides until it is dropped. */
	public void beginDrag() {
		label.setVisibility(View.INVISIBLE);
	}

	/** Moves the pin's tip to the touch point. */
	public void updatePosition() {
		moveTipTo(touchX, touchY);
	}

	/** Drops the pin at the point, which then marks the place there. */
	public void dropAt(Point point) {
		pinIcon.startAnimation(dropAnimation);
		placeAt(point);
	}

	/** Puts the pin's tip on the point and marks the place there. */
	public void placeAt(Point point) {
		WgsPosition position = NativeInterface.getScreenPosToWgs(point);
		int id = NativeInterface.translateTargetId(position, 6);
		show(NativeInterface.getTarget(id));
		moveTipTo(point.x, point.y);
	}

	/** Marks the target; centred, the map is moved to it first. */
	public void showTarget(TargetItem target, boolean center) {
		if (center && target.id != 0)
			NativeInterface.showTarget(target.id, target.type);
		show(target);
		moveTipTo(getWidth() / 2, getHeight() / 2);
	}

	private void show(TargetItem target) {
		targetItem = target;
		pinTarget = target;
		PinController.targetId = target == null ? 0 : target.id;
		name.setText(target == null ? "" : target.getNameWithAddress());
		label.setVisibility(target == null ? View.INVISIBLE : View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	private void moveTipTo(int x, int y) {
		pinIcon.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		pinIcon.setTranslationX(x - pinIcon.getMeasuredWidth() / 2f);
		pinIcon.setTranslationY(y - pinIcon.getMeasuredHeight());
	}
}
