/*
 * Hosts two tabs of camera lists, all cameras and favourites, in a ViewPager linked to a
 * TabLayout, and offers a toolbar action that picks which state's camera data is searched. The tab
 * list and pagerPosition live in the fragment, so they outlive its view. onViewCreated adds the
 * tabs once and rebuilds the pager wiring only for a new view. The tab listener records each
 * selected position, so a rebuilt pager reopens the same tab. The options menu reads the last
 * chosen state from preferences, passes it to the native full-text search, and shows that state's
 * flag.
 */
package app.ui;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;

import com.evritro.activities.AddressSearchState;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraListFragment extends BaseFragment
{
    /**
     * The adapter builds one page per entry, in list order.
     */
    public List<CameraTab> tabs = new ArrayList<>();
    public CameraPagerAdapter pagerAdapter = null;
    public ViewPager viewPager;
    /**
     * Index of the tab to show, updated on each tab selection.
     */
    public int pagerPosition = 0;

    public TabLayout tabLayout;
    public TabLayout.OnTabSelectedListener pageChangeListener;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle instance = getArguments();
        if (instance != null)
            pagerPosition = instance.getInt("mListPagerPosition");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Building the menu also sets the search datasets, so the saved state takes effect each
        // time the menu is created.
        final SharedPreferences settingsFile = getActivity().getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE);
        final ListItem[] items = NativeInterface.getStatesForCamera();

        // With no states from the native side, 203 is used as the default state id; otherwise the
        // first listed state's id is used.
        int defaultState = items != null && items.length > 0 ? items[0].id : 203;
        int selectedState = settingsFile.getInt("lastSelectedCameraState", defaultState);

        String countryCode = NativeInterface.datasetToCountryCode(selectedState);
        NativeInterface.ftsSetDatasets(new int[] { selectedState });

        // The flag is found by resource name. Example: country code "AT" looks up
        // drawable/flag_at. A null code, or a name with no matching drawable, gives icon id 0.
        int flagDrawable = countryCode != null ? getResources().getIdentifier(new StringBuilder("drawable/flag_").append(countryCode.toLowerCase(Locale.ROOT)).toString(), "drawable", getActivity().getPackageName()) : 0;
        menu.add(0, 1001, 1, getString(R.string.State)).setIcon(flagDrawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();

        boolean result;
        switch (id)
        {
            case 1001:
            {
                Intent intent = new Intent(getActivity(), AddressSearchState.class);

                intent.putExtra("targetChoose", true);
                intent.putExtra("activityType", 4);
                // The state picker opens for a result with request code 4; this fragment only
                // starts it.
                startActivityForResult(intent, 4);

                result = true;
            }
            break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_camera_list_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The tabs survive view recreation, so this check keeps them from being added twice.
        if (tabs.isEmpty()) {
            tabs.add(new CameraTab(getResources().getString(R.string.___All___), 0));
            tabs.add(new CameraTab(getResources().getString(R.string.Favorite_targets), 1));
        }
        // Pager, adapter and tab wiring run only while viewPager is not yet this view's pager.
        if (viewPager != view.findViewById(R.id.viewpager)) {
            viewPager = view.findViewById(R.id.viewpager);
            pagerAdapter = new CameraPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Reopens the tab recorded before the view was last destroyed.
            viewPager.setCurrentItem(pagerPosition);

            tabLayout = view.findViewById(R.id.tabLayout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setupWithViewPager(viewPager);
            // This stock listener does the actual page switching. The wrapper below forwards every
            // event to it and also records the selected position.
            final TabLayout.OnTabSelectedListener viewPagerListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);

            pageChangeListener = new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabReselected(TabLayout.Tab tab)
                {
                    viewPagerListener.onTabReselected(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab)
                {
                    viewPagerListener.onTabUnselected(tab);
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    pagerPosition = tab.getPosition();
                    viewPagerListener.onTabSelected(tab);
                }
            };
            // Guards against registering the same listener twice: the tab layout skips a
            // listener it already holds.
            tabLayout.addOnTabSelectedListener(pageChangeListener);
        }
    }

    @Override
    public void onDestroy()
    {
        // tabLayout is null if no view was ever created. Removing the listener stops the layout
        // from holding this fragment's anonymous listener.
        if (tabLayout != null)
            tabLayout.removeOnTabSelectedListener(pageChangeListener);
        super.onDestroy();
    }

    public class CameraPagerAdapter extends FragmentPagerAdapter
    {
        public CameraPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position)
        {
            // Each call makes a new page fragment, filtered by the tab's filter value, and stores
            // it in the tab.
            CameraTab tab = tabs.get(position);
            final CameraCategoryListFragment fragment = new CameraCategoryListFragment();
            fragment.type = tab.filter;
            tab.tabFragment = fragment;
            return fragment;
        }

        @Override
        public int getItemPosition(final Object object)
        {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged runs.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount()
        {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(final int position)
        {
            return tabs.get(position).title;
        }
    }

    public class CameraTab {
        public final CharSequence title;
        /**
         * 0 for all cameras and 1 for favourites; it is passed to the page fragment as its type.
         */
        public final int filter;
        /**
         * The page fragment the adapter last created for this tab; null until the adapter first
         * builds it.
         */
        public Fragment tabFragment;

        public CameraTab(CharSequence title, int filter)
        {
            this.title = title;
            this.filter = filter;
        }
    }
}
