/*
 * Dialog for choosing a route type and, per map, which kinds of roads routes may use. Map names
 * come from the "routeMapNames" argument, and each gets a tab showing its first ISO code and flag.
 * Each tab's page is a MapCountryDialogFragment built from that map's SelectionState in
 * checkedRoutes. On first creation those states are read from the native avoid settings; after
 * recreation they and the pager id come back from the saved bundle. The OK button hands the
 * fragment and the route type read at creation to RouteTypeDialogListener.
 */
package app.ui;

import androidx.fragment.app.FragmentPagerAdapter;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseDialogFragment;
import app.base.SelectionState;
import app.installer.InstallerConfig;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RouteOptionsDialogFragment extends BaseDialogFragment {
    public RadioButton customRouteButton;
    public RadioButton fastRouteButton;
    public RouteTabAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View contentView = null;
    public RadioButton shortRouteButton = null;
    public List<String> mapNames = new ArrayList();
    /**
     * Keyed by map name. Each SelectionState holds flags 2, 3 and 4 for toll roads, local roads
     * and ferries, where true means not avoided. The map is written to the saved state as a
     * Serializable.
     */
    public Map<String, SelectionState> checkedRoutes = new HashMap();
    /**
     * -1 means no id has been settled yet. Otherwise the ViewPager is given this id, so it stays
     * the same across recreation.
     */
    public int viewPagerId = -1;
    public RouteOptionsListener listener = null;

    /**
     * Supplies one MapCountryDialogFragment page per map name, in mapNames order.
     */
    public class RouteTabAdapter extends FragmentPagerAdapter {
        public final RouteOptionsDialogFragment outer = RouteOptionsDialogFragment.this;

        public RouteTabAdapter(FragmentManager fm, int viewPagerId) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            super(fm, 1);
            // The pager id is stored on the outer fragment so onSaveInstanceState saves it and it is applied again
            // after recreation.
            RouteOptionsDialogFragment.this.viewPagerId = viewPagerId;
        }

        @Override
        public int getCount() {
            return RouteOptionsDialogFragment.this.mapNames.size();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // The tab title is the first ISO code for the map, or empty when the native side
            // returns none.
            String mapNames = RouteOptionsDialogFragment.this.mapNames.get(pos);
            String[] isoCodes = NativeInterface.getMapIsoCodesFromMapName(mapNames);
            return isoCodes.length > 0 ? isoCodes[0] : "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // instantiateItem is also reached for page fragments the fragment manager restored,
            // which do not go through getItem. Attaching the result callback here therefore
            // reaches every page.
            MapCountryDialogFragment fragment = (MapCountryDialogFragment) super.instantiateItem(container, position);
            fragment.listener = new ResultStoreCallback(this);
            return fragment;
        }

        @Override
        public Fragment getItem(int pos) {
            String mapName = RouteOptionsDialogFragment.this.mapNames.get(pos);
            // Each page gets the state object stored for its map; a map missing from checkedRoutes
            // gives null.
            return MapCountryDialogFragment.newInstance(mapName, (SelectionState) RouteOptionsDialogFragment.this.checkedRoutes.get(RouteOptionsDialogFragment.this.mapNames.get(pos)));
        }

        // Pages are always recreated
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("routeMapNamesChecked", (Serializable) this.checkedRoutes);
        outState.putInt("viewPagerId", this.viewPagerId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        this.contentView = LayoutInflater.from(wrapper).inflate(R.layout.fragment_route_options_dialog, null);
        this.fastRouteButton = (RadioButton) this.contentView.findViewById(R.id.fast_route);
        this.shortRouteButton = (RadioButton) this.contentView.findViewById(R.id.short_route);
        this.customRouteButton = (RadioButton) this.contentView.findViewById(R.id.custom_route);
        Bundle args = getArguments();
        if (args != null) {
            this.mapNames = args.getStringArrayList("routeMapNames");
        }
        // A missing argument or list leaves an empty list, and no tabs are built.
        if (this.mapNames == null) {
            this.mapNames = new ArrayList();
        }
        if (savedInstanceState == null) {
            for (String mapName : this.mapNames) {
                // Each flag is the negation of the native avoid setting, so a map that avoids toll
                // roads starts with flag 2 false.
                SelectionState doNotAvoid = new SelectionState(3);
                doNotAvoid.append(2, !NativeInterface.getAvoidTollRoads(mapName));
                doNotAvoid.append(3, !NativeInterface.getAvoidLocalRoads(mapName));
                doNotAvoid.append(4, !NativeInterface.getAvoidFerries(mapName));
                this.checkedRoutes.put(mapName, doNotAvoid);
            }
        } else {
            // After recreation, the states saved in onSaveInstanceState are used instead, keeping
            // the user's edits from before.
            this.checkedRoutes = (Map) savedInstanceState.getSerializable("routeMapNamesChecked");
        }
        if (savedInstanceState != null) {
            this.viewPagerId = savedInstanceState.getInt("viewPagerId", -1);
        }
        this.viewPager = (ViewPager) this.contentView.findViewById(R.id.viewpager);
        int i10 = this.viewPagerId;
        // FragmentPagerAdapter tags its page fragments with the container's view id. Reusing the
        // saved id lets restored pages be found again rather than created anew.
        if (i10 != -1) {
            this.viewPager.setId(i10);
        } else {
            this.viewPagerId = this.viewPager.getId();
        }
        // The id is settled before the adapter is built, since its constructor writes it back to
        // viewPagerId.
        this.pagerAdapter = new RouteTabAdapter(getChildFragmentManager(), this.viewPagerId);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout = (TabLayout) this.contentView.findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per page, so getTabAt below finds a tab for each map
        // name.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setTabGravity(0);
        for (int i11 = 0; i11 < this.mapNames.size(); i11++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i11);
            if (tab != null) {
                String[] isoCodes = NativeInterface.getMapIsoCodesFromMapName(this.mapNames.get(i11));
                if (isoCodes.length > 0) {
                    // The flag name comes from the lowercased ISO code, e.g. "DE" gives flag_de. A
                    // missing drawable gives id 0, and the tab then gets no icon.
                    int flagResId = getActivity().getResources().getIdentifier("drawable/flag_" + isoCodes[0].toLowerCase(Locale.ROOT), "drawable", InstallerConfig.appContext.getPackageName());
                    // A tab with no parent TabLayout raises IllegalArgumentException here rather
                    // than getting an icon.
                    if (tab.parent != null) {
                        if (flagResId != 0) {
                            tab.setIcon(AppCompatResources.getDrawable(tab.parent.getContext(), flagResId));
                        }
                    } else {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                }
            }
        }
        // Route types 1 and 2 both select the fast button, 3 the short one and 4 the custom one.
        // Any other value logs an error and leaves all three unchecked.
        int which = NativeInterface.getRouteType();
        switch (which) {
            case 1:
            case 2:
                this.fastRouteButton.setChecked(true);
                break;
            case 3:
                this.shortRouteButton.setChecked(true);
                break;
            case 4:
                this.customRouteButton.setChecked(true);
                break;
            default:
                Log.e("FATAL ERROR", "getRouteType() returns bad values");
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
        builder.setTitle(getResources().getString(R.string.Roads_in_routes));
        builder.setView(this.contentView);
        builder.setPositiveButton(R.string.OK, new RouteTypeDialogListener(this, which));
        builder.setNegativeButton(getResources().getString(R.string.Cancel), new DismissDialogClickListener(this));
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated in onCreateDialog, the same one already set as the dialog's
        // content.
        return this.contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener so the destroyed fragment no longer holds a reference to it.
        this.listener = null;
    }

    public interface RouteOptionsListener {
    }
}
