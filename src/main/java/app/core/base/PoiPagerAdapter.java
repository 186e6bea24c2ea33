/*
 * Supplies three fragments to a ViewPager and tracks the live ones: instantiateItem records each
 * fragment under its position, destroyItem drops it, and getFragment reads that map, so a page can
 * be reached only between those two calls.
 */
package app.core.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.CustomFeatureClassListFragment;
import app.ui.ItemListFragment;
import app.ui.PoiListFragment;

import com.evritro.navigation.R;

/**
 * The user POI manager's three pages: the user POIs, their own categories, and the user
 * databases. The pages shown are kept by position so the manager can reach them.
 */
public class PoiPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public PoiPagerAdapter(FragmentManager fragmentManager, Context context, int pagerId) {
        // With this behavior only the current page is resumed; the pages beside it stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Three must match the cases below: positions 0 and 1 have their own page, and any other
        // position falls to the default.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.User_POIs);
            case 1:
                return context.getString(R.string.POI_categories);
            // The default case serves position 2.
            default:
                return context.getString(R.string.User_databases_);
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PoiListFragment();
            case 1:
                return new CustomFeatureClassListFragment();
            default:
                return new ItemListFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment the fragment manager already holds rather than a
        // new one from getItem, so recording it here also catches restored pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The map entry goes before the base class detaches the page, so getFragment returns null
        // for it from here on.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page at the position, or null while it is not shown. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
