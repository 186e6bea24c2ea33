/*
 * Forwards ViewPager page selections to a CameraPagerFragment: each selected position is stored as
 * the fragment's selectedIndex and then passed to its PageSelectionListener when one is set.
 * Scroll events are ignored.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

	public final CameraPagerFragment fragment;

	public PageChangeListener(CameraPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		this.fragment.setSelectedIndex(position);
		CameraPagerFragment.PageSelectionListener listener = this.fragment.selectionListener;
		if (listener == null)
			return;
		listener.onPageSelected(position);
	}
}
