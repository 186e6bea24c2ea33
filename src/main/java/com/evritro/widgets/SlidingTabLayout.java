/*
 * Builds one TextView tab per adapter page inside a CongestionTabIndicator strip. Its own pager
 * listener keeps the strip's selectedPosition and positionOffset in step with the pager, then
 * forwards each event to the listener given by setOnPageChangeListener. That forward target is
 * read at event time, so it can be set at any point. setViewPager rebuilds every tab, so a change
 * to distributeEvenly reaches only tabs built by a later setViewPager call.
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.map.widgets.CongestionTabIndicator;

/**
 * A row of tabs, one for each page of a ViewPager, with an indicator under the selected one that
 * slides as the pages scroll. A tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** Colours the tabs' indicator. */
	public interface TabColorizer {
	}

	private final CongestionTabIndicator tabStrip;
	private boolean distributeEvenly;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private ViewPager.OnPageChangeListener stripListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new CongestionTabIndicator(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/**
	 * Clears any custom colorizer and gives the default colorizer these colours.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.customColorizer = null;
		tabStrip.defaultColorizer.indicatorColors = colors;
		tabStrip.invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();
		// Detaching the old listener first keeps a previous pager from still moving this strip.
		if (this.viewPager != null && stripListener != null)
			this.viewPager.removeOnPageChangeListener(stripListener);
		stripListener = null;
		this.viewPager = viewPager;
		if (viewPager == null)
			return;
		stripListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The position is the page at the left of the scroll and the offset is its
				// fraction, which lets the indicator slide between two tabs.
				tabStrip.selectedPosition = position;
				tabStrip.positionOffset = positionOffset;
				tabStrip.invalidate();
				if (pageChangeListener != null)
					pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				tabStrip.selectedPosition = position;
				tabStrip.positionOffset = 0;
				tabStrip.invalidate();
				for (int i = 0; i < tabStrip.getChildCount(); i++)
					tabStrip.getChildAt(i).setSelected(i == position);
				if (pageChangeListener != null)
					pageChangeListener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null)
					pageChangeListener.onPageScrollStateChanged(state);
			}
		};
		viewPager.addOnPageChangeListener(stripListener);
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setAllCaps(true);
			tab.setText(adapter.getPageTitle(i));
			// Each tab's click listener captures its own copy of the index.
			final int page = i;
			tab.setOnClickListener(v -> this.viewPager.setCurrentItem(page));
			// Evenly distributed tabs get width 0 and weight 1, so three tabs each take a third of
			// the strip.
			LinearLayout.LayoutParams params = distributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tabStrip.addView(tab, params);
			tab.setSelected(i == viewPager.getCurrentItem());
		}
		// Clamps the selection to the last tab, or to 0 when the adapter is null or empty. For
		// example, current item 5 with three tabs gives 2.
		tabStrip.selectedPosition = Math.min(viewPager.getCurrentItem(), Math.max(tabStrip.getChildCount() - 1, 0));
	}
}
