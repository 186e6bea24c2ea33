/*
 * Supplies the four journey statistics tabs to a ViewPager and keeps their fragments in a map by
 * position so callers can reach a page. getItem fills the map when the pager creates a page.
 * getExistingFragment also finds pages the fragment manager restored by itself, which getItem
 * never saw.
 */
package app.ui.tabs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;
import app.journey.ui.DriverListFragment;
import app.journey.ui.JourneyRecordListFragment;
import app.journey.ui.JourneyRecordsFragment;
import app.journey.ui.JourneyVehicleListFragment;

import com.evritro.navigation.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Four tab pages at positions 0 to 3. Titles from getPageTitle and pages from getItem use the same order.
 */
public class StatsPagerAdapter extends FragmentPagerAdapter {

	
	public FragmentManager fragmentManager;
	/**
	 * Page fragments by position, filled by getItem and by getExistingFragment.
	 */
	public Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	public Context context;
	/**
	 * containerId must be the ViewPager's id, because FragmentPagerAdapter builds its page tags
	 * from that id.
	 */
	public int containerId;

	public StatsPagerAdapter(FragmentManager fm, Context context, int containerId) {
		super(fm);
		this.fragmentManager = fm;
		this.context = context;
		this.containerId = containerId;
	}

	@Override
	public int getCount() {
		return 4;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return context.getString(R.string.Summary);
		case 1:
			return context.getString(R.string.Journeys);
		case 2:
			return context.getString(R.string.Driver_);
		case 3:
			return context.getString(R.string.Vehicle_);
		default:
			return "";
		}
	}


	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new JourneyRecordsFragment();
			break;
		case 1:
			fragment =new JourneyRecordListFragment();
			break;
		case 2:
			fragment =new DriverListFragment();
			break;
		case 3:
			fragment =new JourneyVehicleListFragment();
			break;
		}
		// A position outside 0 to 3 stores and returns null.
		fragments.put(position, fragment);
		return fragment;
	}
	
	public Fragment getExistingFragment(int position) {
		Fragment fragment = fragments.get(position);
		if(fragment == null) {
			// The tag matches the name FragmentPagerAdapter gives the pages it adds, such as
			// "android:switcher:<id>:2" for the driver tab. This finds a page restored after
			// recreation, when getItem is not called again.
			String tag = "android:switcher:" + containerId + ":" + position;
			fragment = fragmentManager.findFragmentByTag(tag);
			if(fragment != null) {
				fragments.put(position, fragment);
			}
		}
		return fragment;
	}
	
	
}
