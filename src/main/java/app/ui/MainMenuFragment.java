/*
 * Builds the main navigation drawer menu and rebuilds it whenever a state change is reported.
 * onStateChanged maps the bundle's interface type to an InterfaceType, which picks between the Map
 * and Car entries and decides whether a blank trailing entry is added; dispatchItems then refills
 * the list and re-adds the inflated header. A change that arrives while the fragment is not added
 * is held in pendingUpdate and replayed by onAttach. Item clicks go to the activity, which must
 * implement MainMenuCallbacks.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.base.FlagState;
import app.base.InterfaceType;
import app.base.SimpleMenuEntry;
import app.installer.StateListener;
import app.installer.ToggleState;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

import java.util.List;

public class MainMenuFragment extends NavigationDrawerFragment implements StateListener {

    public interface MainMenuCallbacks {
        void onMenuItemSelected(int i);
    }

    public static final int NONE = 0;
    /**
     * Read by dispatchItems; stays OVERVIEW_INTERFACE until the first state change.
     */
    public InterfaceType interfaceType = InterfaceType.OVERVIEW_INTERFACE;
    public MainMenuCallbacks listener2;
    public View headerView;
    public boolean pendingUpdate = false;

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listeners and the adapter, so dispatchItemClick does nothing on a detached
        // fragment.
        this.listener = null;
        setListAdapter(null);
        this.listener2 = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // dispatchItems uses headerView without a null check when it looks up the notification
        // view, so it relies on this having run first.
        this.headerView = getActivity().getLayoutInflater().inflate(com.evritro.navigation.R.layout.navigation_drawer_header, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The activity must implement MainMenuCallbacks; otherwise attaching fails with a
            // ClassCastException naming the activity.
            this.listener2 = (MainMenuCallbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentMainMenu");
        }
        // A state change that arrived while isAdded() was false is applied here, once.
        if (this.pendingUpdate) {
            this.pendingUpdate = false;
            refreshMenu();
        }
    }

    @Override // app.installer.StateListener
    public void onStateChanged(Bundle bundle, boolean flag) {
        InterfaceType interfaceType;
        // A missing key reads as 1 (MAP_INTERFACE), and values outside 0..11 also fall back to
        // MAP_INTERFACE; for example, 2 gives CAR_INTERFACE.
        switch (bundle.getInt("mapInterfaceType", 1)) {
            case 0:
                interfaceType = InterfaceType.ALL_INTERFACE;
                break;
            case 1:
                interfaceType = InterfaceType.MAP_INTERFACE;
                break;
            case 2:
                interfaceType = InterfaceType.CAR_INTERFACE;
                break;
            case 3:
                interfaceType = InterfaceType.OVERVIEW_INTERFACE;
                break;
            case 4:
                interfaceType = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
                break;
            case 5:
                interfaceType = InterfaceType.CHOOSE_INTERFACE;
                break;
            case 6:
                interfaceType = InterfaceType.CAMERA_INTERFACE;
                break;
            case 7:
                interfaceType = InterfaceType.SEARCH_INTERFACE;
                break;
            case 8:
                interfaceType = InterfaceType.CONGESTION_OVERVIEW_INTERFACE;
                break;
            case 9:
                interfaceType = InterfaceType.ROUTE_FINDER_INTERFACE;
                break;
            case 10:
                interfaceType = InterfaceType.ITINERARY_INTERFACE;
                break;
            case 11:
                interfaceType = InterfaceType.CONGESTION_DETOUR_INTERFACE;
                break;
            default:
                interfaceType = InterfaceType.MAP_INTERFACE;
                break;
        }
        this.interfaceType = interfaceType;
        // When isAdded() is false, the refresh is deferred to onAttach through pendingUpdate.
        if (!isAdded()) {
            this.pendingUpdate = true;
        } else {
            refreshMenu();
        }
    }

    @Override // app.ui.NavigationDrawerFragment
    public void dispatchItems(List<ToggleState> list) {
        // The list is rebuilt from scratch on every call, so entries from an earlier interface
        // type never linger.
        list.clear();
        // The header is removed here and re-added at the end, so repeated calls do not stack
        // copies of it; both operands are evaluated because & does not short-circuit.
        if ((getListView().getHeaderViewsCount() > 0) & (this.headerView != null)) {
            getListView().removeHeaderView(this.headerView);
        }
        list.add(new FlagState(true));
        // The upgrade entry (83) and its following FlagState appear only when all four checks
        // hold: the three NativeSerialCodes checks and the premium carousel config flag.
        if (NativeSerialCodes.isActivated() && NativeSerialCodes.isTimebomb() && NativeSerialCodes.isExpiredTimebomb() && NativeInterface.getConfigValueB("products.promoCarouselPremiumEnabled")) {
            list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Upgrade_to_premium), 83, true, true));
            list.add(new FlagState(true));
        }
        // In the car interface the toggle offers Map (80); in every other interface it offers Car
        // (81).
        if (this.interfaceType == InterfaceType.CAR_INTERFACE) {
            list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Map), 80, true));
        } else {
            list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Car), 81, true));
        }
        list.add(new FlagState(true));
        list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Find_target_), 0, true));
        list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Route), 1, true));
        list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Home), 3, true));
        list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Cameras), 38, true));
        // The e-shop entry (39) is left out only for the one project type named here.
        if (!"com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType())) {
            list.add(new SimpleMenuEntry(getString(com.evritro.navigation.R.string.Evritro_e_shop), 39, true));
        }
        list.add(new FlagState(true));
        list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Settings_), 73, true));
        list.add(new SimpleMenuEntry(getString(com.evritro.navigation.R.string.Content_management), 84, true));
        list.add(new SimpleMenuEntry(getActivity().getString(com.evritro.navigation.R.string.Exit), 82, true));
        // Outside the car interface, the list ends with a blank entry that has id -1 and false as
        // its last argument.
        if (this.interfaceType != InterfaceType.CAR_INTERFACE) {
            list.add(new SimpleMenuEntry("", -1, false));
        }
        View found = this.headerView.findViewById(com.evritro.navigation.R.id.notification);
        if (found != null) {
            // The notification view is always hidden (gone), and clicks on it do
            // nothing.
            found.setVisibility(View.GONE);
            found.setOnClickListener(NoOpClickListener3.instance);
        }
        getListView().addHeaderView(this.headerView);
    }

    @Override // app.ui.NavigationDrawerFragment
    public void dispatchItemClick(int i) {
        // listener2 is null after onDetach, so a click at that point is ignored.
        if (this.listener2 != null) {
            this.listener2.onMenuItemSelected(i);
        }
    }
}
