/*
 * Shows a list of CameraItem entries as swipeable pages, one CameraDetailFragment2 per item, and
 * keeps the selected page index in step with a PageSelectionListener. The pager adapter is created
 * in onViewCreated but attached only in onActivityCreated, which then jumps to the saved index.
 * getItem records each page it builds in fragments by camera id, and refreshPreview uses that map
 * to reload one page's image. Items and selectedIndex come from the saved bundle, either at view
 * creation or through onStateChanged while the list is still empty.
 */
package app.ui;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.base.CameraItem;
import app.installer.StateListener;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPagerFragment extends BaseFragment implements StateListener {

	public interface PageSelectionListener {
		public void onPageSelected(int position);
	}

	public CameraPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public List<CameraItem> items = new ArrayList<CameraItem>();
	/**
	 * getItem adds entries keyed by camera id; constructing a new adapter clears the map.
	 */
	public Map<Integer, CameraDetailFragment2> fragments = new HashMap<Integer, CameraDetailFragment2>();
	public ViewPager.OnPageChangeListener pageListener = null;
	public PageSelectionListener selectionListener = null;
	/**
	 * PageChangeListener updates this on each page selection, and it is saved with the items so
	 * the same page is restored after recreation.
	 */
	public int selectedIndex = 0;

	/**
	 * Saves items and selectedIndex. The pager is rebuilt from them in onViewCreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putParcelableArrayList("items",
				new ArrayList<CameraItem>(this.items));
		savedInstanceState.putInt("selectedIndex", selectedIndex);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// getCount and getItem read the outer items field each time they are called, so the
			// adapter sees the list that replaces items here.
			items = savedInstanceState.getParcelableArrayList("items");
			selectedIndex = savedInstanceState.getInt("selectedIndex", 0);
		}
		pagerAdapter = new CameraPagerAdapter(getChildFragmentManager());
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		pageListener = new PageChangeListener(this);
		// Starting on page 0 is not a page change, so onPageSelected is called by hand. With the call in onActivityCreated,
		// this can run twice.
		if(selectedIndex == 0) pageListener.onPageSelected(selectedIndex);
		viewPager.addOnPageChangeListener(pageListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (viewPager != null) {
			viewPager.setAdapter(pagerAdapter);

			viewPager.setCurrentItem(selectedIndex, false);
			if(selectedIndex == 0) pageListener.onPageSelected(selectedIndex);
		}
	}

	@Override
	public void onStateChanged(Bundle savedInstanceState, boolean createdAt)
	{
		if (savedInstanceState == null)
			return;

		// Saved state is applied only when no items are loaded yet, so a list already present is
		// kept; a missing list becomes an empty list rather than null.
		if (this.items.isEmpty()) {
			this.items = savedInstanceState.getParcelableArrayList("items");
			if (this.items == null)
				this.items = new ArrayList<>();
			this.selectedIndex = savedInstanceState.getInt("selectedIndex", 0);
			if (this.pagerAdapter != null) {
				// Because getItemPosition returns POSITION_NONE, this notify rebuilds every page
				// from the new items.
				this.pagerAdapter.notifyDataSetChanged();
			}
		}
	}

	public void refreshPreview(int id) {
		String imagePath = NativeInterface.imagePathFromCameraID(id);
		// Nothing happens if no image file exists yet or isAdded() is false. Only a page that getItem built
		// for this id is reloaded.
		if (!new File(imagePath).exists()) {
			return;
		}

		if(!isAdded()) {
			return;
		}

		if (this.fragments.containsKey(id)) {
			this.fragments.get(id).loadCameraImage();
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public class CameraPagerAdapter extends FragmentStatePagerAdapter {
		public CameraPagerAdapter(FragmentManager fm) {
			super(fm);
			// A new adapter drops the page references recorded for the previous one.
			fragments.clear();
		}

		@Override
		public Fragment getItem(int position) {
			CameraItem item = items.get(position);
			Fragment fragment = new CameraDetailFragment2();
			Bundle args = new Bundle();
			args.putParcelable("camera", item);
			fragment.setArguments(args);
			// The page is registered under its camera id so refreshPreview can find it; a later
			// build for the same id replaces the entry.
			fragments.put(items.get(position).id, (CameraDetailFragment2) fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		// Pages are always rebuilt
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
