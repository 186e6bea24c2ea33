/*
 * Supplies three POI list pages to a ViewPager and passes them the current selection filter.
 * getItem creates each page with selectedFc in its arguments. instantiateItem and destroyItem keep
 * the fragments map matched to the live pages. updateSelection stores a new selectedFc and asks
 * the live page at a position whether it can be selected.
 */
package app.ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.installer.SelectionFilter;
import app.ui.TargetListFragment;
import app.ui.TargetListFragment2;
import app.ui.UserPoiFragment;

import com.evritro.navigation.R;

import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Three POI pages. fragments holds a page only between instantiateItem and destroyItem for its
 * position.
 */
public class PoiPagerAdapter extends FragmentPagerAdapter {

	public Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

	public Context context;
	public int selectedFc;

	public PoiPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		selectedFc = 0;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return context.getString(R.string.___All___);
		case 1:
			return context.getString(R.string.User_POIs);
		case 2:
			return context.getString(R.string.POIs_on_route);
		default:
			return "";
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed before super.destroyItem so updateSelection no longer reaches this page.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Whatever super.instantiateItem returns is recorded, whether new or reused.
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		// The selectedFc in effect when a page is first created goes into its arguments. Later
		// values reach a live page only as the argument to isSelectable.
		bundle.putInt("selectedFc", selectedFc);
		switch (position) {
		case 0:
			fragment =  new TargetListFragment();
			break;
		case 1:
			fragment =  new UserPoiFragment();
			break;
		case 2:
			fragment =  new TargetListFragment2();
			break;
		default:
			// Positions outside 0 to 2 return null before any arguments are set.
			return null;
		}
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public boolean updateSelection(int selectedFc, int position) {
		this.selectedFc = selectedFc;
		if(fragments.containsKey(position)) {
			Fragment fragment = fragments.get(position);
			if(fragment != null) {
				// Each page must implement SelectionFilter for this cast to succeed. A position
				// with no live page returns false, but selectedFc is still stored for pages
				// created later.
				return ((SelectionFilter)fragment).isSelectable(this.selectedFc);
			}
		}
		return false;
	}

}
