package app.ui.tabs;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;
import app.journey.ui.DriverListFragment;
import app.journey.ui.JourneyRecordListFragment;
import app.journey.ui.JourneyRecordsFragment;
import app.journey.ui.JourneyVehicleListFragment;

import com.evritro.navigation.R;

import java.util.HashMap;
import java.util.Map;

import k.n.b.r;
import k.n.b.w;

/**
 * Four tab pages at positions 0 to 3. Titles from e and pages from m use the same order.
 */
public class StatsPagerAdapter extends w {

	
	public r fragmentManager;
	/**
	 * Page fragments by position, filled by m and by getExistingFragment.
	 */
	public Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	public Context context;
	public int containerId;

	public StatsPagerAdapter(r fm, Context context, int containerId) {
		super(fm);
		this.fragmentManager = fm;
		this.context = context;
		this.containerId = containerId;
	}

	@Override
	public int c() {
		return 4;
	}


	@Override
	public CharSequence e(int position) {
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
	public Fragment m(int position) {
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
		// A position outside 0 to 3 stores null here.
		fragments.put(position, fragment);
		return fragment;
	}
	
	/**
	 * Returns the stored page if there is one. Otherwise it passes a tag built from containerId
	 * and position to fragmentManager, e.g. container 7 and position 2 give
	 * "android:switcher:7:2". Returns null when neither finds a page.
	 */
	public Fragment getExistingFragment(int position) {
		Fragment fragment = fragments.get(position);
		if(fragment == null) {
			String tag = "android:switcher:" + containerId + ":" + position;
			fragment = fragmentManager.J(tag);
			if(fragment != null) {
				fragments.put(position, fragment);
			}
		}
		return fragment;
	}
	
	
}
