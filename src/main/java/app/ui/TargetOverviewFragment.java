/*
 * Shows a selected map target (name, address lines, icon and a more info toggle) and a pager of
 * nearby POIs, which a background search finds for that target. onStateChanged reads the interface
 * type and target from a Bundle and fills the header views bound in onViewCreated. PoiSearchTask
 * produces the targets list, and searchCallback switches between the search button, the spinner
 * and the pager. selectPoi keeps the arrows and the native map in step with the chosen page. Menu
 * items hand the target to favorites, waypoint, user POI and block passage flows through the Map
 * host. Lifecycle callbacks drop view fields, host references and the task's callback.
 */
package app.ui;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.fragment.app.FragmentManager;

import app.actions.TargetNameListener;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.base.BaseSearchTask;
import app.base.InterfaceType;
import app.base.features.FeatureRegistry;
import app.base.features.FeatureType;
import app.installer.BoundsListener;
import app.installer.DataCallback;
import app.installer.ProductActionListener;
import app.installer.ReloadListener;
import app.installer.StateListener;

import com.evritro.activities.Map;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.PoiInfo;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TargetOverviewFragment extends BaseFragment implements StateListener, ReloadListener {
    /**
     * Receives the POI search lifecycle: onStart shows the search button and the spinner and hides
     * the pager, onResult stores and shows the list, and onComplete hides the spinner.
     */
    public final DataCallback<List<TargetItem>> searchCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            List list = (List) result;
            // The result replaces targets outright, and the adapter reads this list live. A
            // non-empty list hides the button, shows the pager, resets to page 0 and calls
            // selectPoi directly, because setCurrentItem(0) on a page that is already selected
            // does not fire onPageSelected.
            TargetOverviewFragment.this.targets = list;
            if (!list.isEmpty()) {
                TargetOverviewFragment.this.poisSearchButton.setVisibility(View.GONE);
                TargetOverviewFragment.this.poisViewPagerContainer.setVisibility(View.VISIBLE);
                TargetOverviewFragment.this.poisAdapter.notifyDataSetChanged();
                TargetOverviewFragment.this.poisViewPager.setCurrentItem(0);
                TargetOverviewFragment.selectPoi(TargetOverviewFragment.this, 0);
            } else {
                // An empty result keeps the button visible and relabels it with the not found
                // text. The pager stays hidden, as onStart left it.
                Button button = TargetOverviewFragment.this.poisSearchButton;
                if (button != null) {
                    button.setText(R.string.No_parking_found);
                }
            }
        }

        @Override
        public void onStart(String query) {
            TargetOverviewFragment.this.poisSearchButton.setVisibility(View.VISIBLE);
            TargetOverviewFragment.this.progressBar.setVisibility(View.VISIBLE);
            TargetOverviewFragment.this.poisViewPagerContainer.setVisibility(View.GONE);
        }

        @Override
        public void onComplete() {
            // Only the spinner is handled here; the visibility of the button and the pager is left
            // to onResult.
            TargetOverviewFragment.this.progressBar.setVisibility(View.GONE);
        }
    };
    /**
     * View references are bound in onViewCreated and are null before that. onDestroyView nulls
     * only the header views, so the POI views keep their previous references.
     */
    public TextView targetName = null;
    public FloatingActionButton findRouteButton = null;
    public TextView targetDesc1 = null;
    public ImageView targetIcon = null;
    public TextView targetDesc2 = null;
    public TextView moreInfoButton = null;
    public LinearLayout moreInfoContainer = null;
    public ConstraintLayout poisContainer = null;
    public RelativeLayout poisViewPagerContainer = null;
    public MaterialButton poisSearchButton = null;
    public ProgressBar progressBar = null;
    public ViewPager poisViewPager = null;
    public ImageView leftArrow = null;
    public ImageView rightArrow = null;
    /**
     * Page count and pages come straight from targets, so any change to targets must be followed
     * by notifyDataSetChanged.
     */
    public PoiPagerAdapter poisAdapter = null;

    /** A dialog's click handler of this fragment; its listeners reach the fragment through it. */
    public abstract class DialogHolder implements DialogInterface.OnClickListener {
        /**
         * All three fields refer to the same enclosing fragment, so listeners given this holder
         * can use any of them to reach it.
         */
        public final TargetOverviewFragment owner = TargetOverviewFragment.this;
        public final TargetOverviewFragment outer = TargetOverviewFragment.this;
        public final TargetOverviewFragment fragment = TargetOverviewFragment.this;
    }
    /**
     * These host references are cleared in onDetach. mapHost is cast to Map wherever it is used,
     * so a host of any other type would throw ClassCastException at those casts.
     */
    public MapHost mapHost = null;
    public BoundsListener mapOverlay = null;
    public ProductActionListener interfaceSwitcher = null;
    public ShareActionProvider shareProvider = null;
    /**
     * Holds the last Bundle passed to onStateChanged. onViewCreated replays it, and the waypoint
     * menu item copies it into a new Bundle.
     */
    public Bundle savedState = new Bundle();
    /**
     * onReload only reports bounds while this is OVERVIEW_INTERFACE; onStateChanged sets it from
     * mapInterfaceType.
     */
    public InterfaceType interfaceType = InterfaceType.OVERVIEW_INTERFACE;
    public TargetItem targetItem = new TargetItem();
    public PoiTargetItem poiTargetItem = new PoiTargetItem();
    /**
     * Set in onStateChanged. It decides whether the more info button shows and whether desc2 is
     * limited to a single line.
     */
    public boolean hasContactInfo = false;
    public boolean hasPendingState = false;
    /**
     * Results shown in the pager: searchCallback replaces the list and resetPoiViews clears it.
     */
    public List<TargetItem> targets = new ArrayList<>();
    /**
     * setRetainInstance(true) keeps this reference across activity recreation, which lets onAttach
     * reconnect the callback of a search that is still running.
     */
    public PoiSearchTask searchTask = null;
    public final DialogInterface.OnClickListener navigateClickListener = new DialogHolder() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i2) {
            FeatureRegistry featureRegistry = FeatureRegistry.INSTANCE;
            FeatureType featureType = FeatureType.NAVIGATION_CONTROL;
            // A missing entry in enabledFeatures counts as disabled, so the click does nothing
            // unless NAVIGATION_CONTROL maps to true.
            Boolean bool = FeatureRegistry.enabledFeatures.get(featureType);
            if (bool != null ? bool.booleanValue() : false) {
                // While a route is running, the user must confirm first, because going on cancels
                // that route; StopNavigationClickListener handles the positive answer.
                if (NativeInterface.isNavigating()) {
                    MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(TargetOverviewFragment.this.getString(R.string.Currently_the_naviagtion_is_in_progress__This_operation_will_cancel_the_current_route_), 11);
                    messageDialog.positiveListener = new StopNavigationClickListener(this);
                    messageDialog.show(TargetOverviewFragment.this.getActivity().getSupportFragmentManager(), "messageBox");
                    return;
                }
                // With no POI results, the pinned target itself goes to the Map host. Without a
                // host the click is dropped.
                if (TargetOverviewFragment.this.targets.isEmpty()) {
                    MapHost mapHost = TargetOverviewFragment.this.mapHost;
                    if (mapHost != null) {
                        ((Map) mapHost).onTargetChosen(TargetOverviewFragment.this.targetItem);
                        return;
                    }
                    return;
                }
                // With POI results, the user confirms navigating to the selected one. Both
                // listeners receive this holder and reach the fragment through it.
                MessageDialogFragment confirmDialog = MessageDialogFragment.newInstance(TargetOverviewFragment.this.getString(R.string.Do_you_want_to_navigate_to_the_selected_parking_), 4);
                confirmDialog.positiveListener = new TargetPickClickListener(this);
                confirmDialog.negativeListener = new DialogItemClickListener(this);
                confirmDialog.show(TargetOverviewFragment.this.getActivity().getSupportFragmentManager(), "messageBox");
            }
        }
    };
    public MessageDialogFragment gpsMessageBox = null;
    /**
     * Reattached to a restored gpsMessageBox in onViewCreated, together with navigateClickListener
     * as its negative listener.
     */
    public final DialogInterface.OnClickListener gpsDismissListener = new LocationSettingsClickListener(this);

    public class PoiPagerAdapter extends FragmentPagerAdapter {
        public PoiPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return TargetOverviewFragment.this.targets.size();
        }

        @Override
        public Fragment getItem(int i2) {
            // The distance from the pinned target to this POI is multiplied by 100 and truncated
            // to an int, so 12.345 is passed as 1234.
            float distanceBetween = WgsPosition.distanceBetween(TargetOverviewFragment.this.targets.get(i2).getWgsPosition(), TargetOverviewFragment.this.targetItem.getWgsPosition());
            TargetItem targetItem = TargetOverviewFragment.this.targets.get(i2);
            ParkingViewFragment parkingViewFragment = new ParkingViewFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("parkingItem", targetItem);
            bundle.putInt("distanceFromPin", (int) (distanceBetween * 100.0f));
            parkingViewFragment.setArguments(bundle);
            return parkingViewFragment;
        }

        @Override
        public long getItemId(int i2) {
            // FragmentPagerAdapter tags its cached page fragments by this id, so a page is reused
            // for the same target id rather than for the same position.
            return TargetOverviewFragment.this.targets.get(i2).id;
        }
    }

    public class PoiSearchTask extends BaseSearchTask<List<TargetItem>> {
        public PoiSearchTask(DataCallback<List<TargetItem>> dataCallback) {
            super(dataCallback);
        }

        @Override
        public List<TargetItem> doInBackground(Void... voidArr) {
            // Runs off the main thread and reads targetItem.id at that moment. The returned array
            // is copied into a mutable ArrayList, and the constant arguments are passed as they
            // stand.
            return new ArrayList<>(Arrays.asList(NativeInterface.findNearestPois(15008, Integer.valueOf(TargetOverviewFragment.this.targetItem.id), 8, 300000, "")));
        }
    }

    public interface MapHost {
    }

    // Greys out the arrow at either end of the list and highlights the selected POI on the map.
    public static void selectPoi(TargetOverviewFragment targetOverviewFragment, int i2) {
        // i2 must be a valid index into targets. The first page greys the left arrow and the last
        // greys the right one; a single result greys both. With 3 results, i2 = 2 clears the left
        // filter and greys the right.
        if (i2 == 0) {
            targetOverviewFragment.leftArrow.setColorFilter(targetOverviewFragment.leftArrow.getResources().getColor(R.color.background_grey));
        } else {
            targetOverviewFragment.leftArrow.clearColorFilter();
        }
        if (i2 == targetOverviewFragment.targets.size() - 1) {
            targetOverviewFragment.rightArrow.setColorFilter(targetOverviewFragment.rightArrow.getResources().getColor(R.color.background_grey));
        } else {
            targetOverviewFragment.rightArrow.clearColorFilter();
        }
        NativeInterface.bounceTarget(targetOverviewFragment.targets.get(i2).id, 8);
        // zoomTargets receives both the pinned target and the selected POI.
        NativeInterface.zoomTargets(targetOverviewFragment.targetItem, targetOverviewFragment.targets.get(i2));
    }

    public final void resetPoiViews() {
        // Returns the POI area to its state before a search: container and search button shown,
        // spinner and pager hidden, and results cleared. onViewCreated calls this only when there
        // is no saved bundle.
        ConstraintLayout constraintLayout = this.poisContainer;
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.VISIBLE);
        }
        Button button = this.poisSearchButton;
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        RelativeLayout relativeLayout = this.poisViewPagerContainer;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
        this.targets.clear();
    }

    public final void shareTargetPosition() {
        // The intent is only built when the share provider exists and isAdded() holds. A missing target
        // position leaves the provider's previous intent in place.
        if (this.shareProvider == null || !isAdded()) {
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        WgsPosition targetWgsPos = (WgsPosition) NativeInterface.getTargetWgsPos(this.targetItem.id, 8);
        if (targetWgsPos == null) {
            return;
        }
        String format = String.format(Locale.US, "%s, %s", NativeInterface.formatGpsCoord(targetWgsPos.getLongitude(), true), NativeInterface.formatGpsCoord(targetWgsPos.getLatitude(), false));
        // Each coordinate is divided by 1e7 and printed with the six decimals of %f; 501234567
        // gives 50.123457. Locale.US keeps the decimal separator a dot whatever the device locale.
        // The target name is URI-encoded for the query parameter.
        String format2 = String.format(Locale.US, "http://maps.navigation.example/%f,%f?n=%s", Double.valueOf(targetWgsPos.getLatitude() / 1.0E7d), Double.valueOf(targetWgsPos.getLongitude() / 1.0E7d), Uri.encode(this.targetItem.description.name));
        String format3 = String.format(Locale.US, "http://maps.google.com/maps?&q=%f+%f", Double.valueOf(targetWgsPos.getLatitude() / 1.0E7d), Double.valueOf(targetWgsPos.getLongitude() / 1.0E7d));
        String messageFormat = getString(R.string.My_approximate_position_is___1__2__View_position_on_map__3__For_more_information_about_Dynavix_navigation_for_Android_go_to___4);
        intent.setType("text/html");
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.Evritro___my_position));
        // The formatted coordinates, the map links and the product page link fill the template's
        // placeholders in argument order.
        intent.putExtra("android.intent.extra.TEXT", String.format(messageFormat, format, "", format2, format3, "https://www.navigation.example/cs/produkty/android"));
        // This replaces the provider's intent, so the Send position item shares the current
        // target.
        this.shareProvider.setShareIntent(intent);
    }

    public final void updateTargetIcon() {
        int identifier;
        // Only type 5 targets get an icon, looked up by name, so an iconResource of 12 looks for
        // "fc_icon_12". getIdentifier returns 0 when no such drawable exists, which returns early
        // and leaves the icon as it was; onStateChanged hides it before calling here.
        if (this.targetItem.type != 5 || this.targetIcon == null || getActivity() == null || (identifier = getResources().getIdentifier("drawable/fc_icon_" + this.targetItem.iconResource, "drawable", getActivity().getPackageName())) <= 0) {
            return;
        }
        this.targetIcon.setImageResource(identifier);
        this.targetIcon.setVisibility(View.VISIBLE);
    }

    public final void updatePoiVisibility() {
        // Shows the pager when there are results and the search button when there are none. Unlike
        // resetPoiViews, this keeps targets and leaves the spinner alone.
        ConstraintLayout constraintLayout = this.poisContainer;
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.VISIBLE);
        }
        if (this.targets.isEmpty()) {
            Button button = this.poisSearchButton;
            if (button != null) {
                button.setVisibility(View.VISIBLE);
            }
            RelativeLayout relativeLayout = this.poisViewPagerContainer;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
        } else {
            RelativeLayout relativeLayout2 = this.poisViewPagerContainer;
            if (relativeLayout2 != null) {
                relativeLayout2.setVisibility(View.VISIBLE);
            }
            Button button2 = this.poisSearchButton;
            if (button2 != null) {
                button2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Keeps this instance, including searchTask, targets and savedState, across activity
        // recreation. The header views are still rebound in onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public void onReload() {
        // Reports the screen area covered by this fragment to mapOverlay. This only happens while
        // the view exists, isVisible() holds and the overview interface is active.
        View view = getView();
        if (view == null || !isVisible() || this.interfaceType != InterfaceType.OVERVIEW_INTERFACE) {
            return;
        }
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
        boolean z = getActivity().getResources().getConfiguration().orientation == 2;
        if (this.mapOverlay != null) {
            Context context = getContext();
            int actionBarSize = R.attr.actionBarSize;
            if (context != null) {
                TypedValue typedValue = new TypedValue();
                TypedArray obtainStyledAttributes = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.actionBarSize});
                // Gives -1 when the theme does not resolve the attribute. recycle() releases the
                // TypedArray, so it must not be read after this.
                actionBarSize = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            }
            // In landscape the Rect's right edge is the view width plus 20; in portrait its bottom
            // edge is the view height plus 20. Its top sits 20 below the action bar. In portrait,
            // with an action bar of 56 and a view height of 400, this gives Rect(0, 76, 0, 420).
            this.mapOverlay.onBoundsShown(new Rect(0, actionBarSize + 20, z ? view.getWidth() + 20 : 0, z ? 0 : view.getHeight() + 20));
        }
    }

    @Override
    public void onStateChanged(Bundle bundle, boolean z) {
        InterfaceType interfaceType;
        // The bundle is stored before parsing, so onViewCreated can replay it even if this call
        // returns early.
        this.savedState = bundle;
        // A missing mapInterfaceType defaults to 3, which is OVERVIEW_INTERFACE. Value 1 and any
        // value not listed fall through to MAP_INTERFACE.
        switch (bundle.getInt("mapInterfaceType", 3)) {
            case 0:
                interfaceType = InterfaceType.ALL_INTERFACE;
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
        // Only a bundle with targetItem updates the target. When z is true, the interface type
        // above is still applied, but the target and the views are left unchanged.
        if (bundle.containsKey("targetItem")) {
            if (z) {
                return;
            }
            TargetItem targetItem = (TargetItem) bundle.getParcelable("targetItem");
            this.targetItem = targetItem;
            if (targetItem == null) {
                return;
            }
            NativeInterface.focusTarget(targetItem.id, targetItem.type, true);
            // The icon is hidden first, so updateTargetIcon shows it again only for a type 5
            // target whose drawable exists.
            ImageView imageView = this.targetIcon;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
                updateTargetIcon();
            }
            TargetItem targetItem2 = this.targetItem;
            TargetItem.Address address = targetItem2.address;
            // With a street number, desc1 shows it and desc2 shows the postal city. Without one,
            // desc1 shows the postal city and desc2 is empty.
            String str = address.streetNumber;
            String str2 = address.postalCity;
            TextView textView = this.targetName;
            if (textView != null) {
                textView.setText(targetItem2.description.name);
            }
            TextView textView2 = this.targetDesc1;
            if (textView2 != null) {
                textView2.setText(str.isEmpty() ? str2 : str);
            }
            TextView textView3 = this.targetDesc2;
            if (textView3 != null) {
                textView3.setText(str.isEmpty() ? "" : str2);
            }
            // For type 5 targets, POI info can override both lines. The info address goes first,
            // or the target's address text when the info address is empty, and the description
            // goes second. If both addresses are empty, desc1 shows the description and desc2 is
            // empty.
            if (this.targetItem.type == 5) {
                this.poiTargetItem = new PoiTargetItem(this.targetItem);
                PoiInfo additionalInfo = this.poiTargetItem.getAdditionalInfo();
                if (additionalInfo != null) {
                    String address2 = additionalInfo.getAddress().isEmpty() ? this.targetItem.address.toString() : additionalInfo.getAddress();
                    TextView textView4 = this.targetDesc1;
                    if (textView4 != null) {
                        textView4.setText(address2.isEmpty() ? additionalInfo.description : address2);
                    }
                    TextView textView5 = this.targetDesc2;
                    if (textView5 != null) {
                        textView5.setText(!address2.isEmpty() ? additionalInfo.description : "");
                    }
                }
            }
            TextView textView6 = this.targetDesc1;
            if (textView6 != null) {
                // A line with empty text is hidden (gone) so it takes no space.
                textView6.setVisibility(textView6.getText().length() == 0 ? View.GONE : View.VISIBLE);
            }
            TextView textView7 = this.targetDesc2;
            if (textView7 != null) {
                textView7.setVisibility(textView7.getText().length() == 0 ? View.GONE : View.VISIBLE);
            }
            // Contact info means a type 5 target whose POI info has a phone, email or web entry.
            // It shows the more info button and keeps desc2 to a single line.
            this.hasContactInfo = this.targetItem.type == 5 && (!this.poiTargetItem.getAdditionalInfo().phone.isEmpty() || !this.poiTargetItem.getAdditionalInfo().email.isEmpty() || !this.poiTargetItem.getAdditionalInfo().web.isEmpty());
            TextView textView8 = this.targetDesc2;
            if (textView8 != null) {
                textView8.setSingleLine(this.hasContactInfo);
            }
            TextView textView9 = this.moreInfoButton;
            if (textView9 != null) {
                textView9.setVisibility(this.hasContactInfo ? View.VISIBLE : View.GONE);
            }
            // Rebuilds the share intent for the new target.
            shareTargetPosition();
        }
    }

    @Override
    public void onAttach(Context context) {
        // onDetach clears the task's callback. Reattaching here resumes updates from a search that is
        // still running.
        super.onAttach(context);
        PoiSearchTask poiSearchTask = this.searchTask;
        if (poiSearchTask != null && !poiSearchTask.isFinished()) {
            this.searchTask.setCallback(this.searchCallback);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The share provider needs the activity, so it is created here. The share intent, the icon
        // and refresh() follow only after it exists.
        this.shareProvider = new ShareActionProvider(getActivity());
        shareTargetPosition();
        updateTargetIcon();
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // These item ids must match the cases in onOptionsItemSelected. Send position is only added when the share
        // provider already exists.
        menu.add(0, 1107, 0, getString(R.string.Add_to_favorites)).setIcon(R.drawable.ic_menu_favorite_dark).setShowAsAction(1);
        menu.add(0, 1109, 0, getString(R.string.Add_to_waypoints)).setIcon(R.drawable.ic_menu_addwaypoint_dark).setShowAsAction(1);
        menu.add(0, 1110, 0, getString(R.string.Add_to_user_POIs)).setIcon(R.drawable.ic_menu_addpoi_dark).setShowAsAction(1);
        menu.add(0, 1111, 0, getString(R.string.Block_passage)).setIcon(R.drawable.ic_menu_block_dark).setShowAsAction(1);
        if (this.shareProvider != null) {
            MenuItem add = menu.add(0, 1112, 0, getString(R.string.Send_position));
            MenuItemCompat.setActionProvider(add, this.shareProvider);
            add.setShowAsAction(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_map_overview, viewGroup, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host references are dropped and the task's callback cleared, so a search that
        // finishes later does not touch a detached fragment. The task itself is not cancelled
        // here, and onAttach can reconnect it.
        this.mapHost = null;
        this.mapOverlay = null;
        this.interfaceSwitcher = null;
        PoiSearchTask poiSearchTask = this.searchTask;
        if (poiSearchTask != null) {
            poiSearchTask.callback = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the header views are released. Code that runs while no view exists reaches them
        // through null checks.
        this.targetIcon = null;
        this.targetName = null;
        this.targetDesc1 = null;
        this.targetDesc2 = null;
        this.findRouteButton = null;
        this.moreInfoButton = null;
        this.moreInfoContainer = null;
    }

    @Override
    public void onHiddenChanged(boolean z) {
        // Only becoming visible triggers refresh(); hiding does nothing.
        if (z) {
            return;
        }
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            // Add to favorites reads the target from the Map host's interfaceData, not from
            // this.targetItem. It asks for a name prefilled with the target's name. A missing or
            // null target does nothing but still reports the item as handled.
            case 1107:
                MapHost mapHost = this.mapHost;
                if (mapHost != null) {
                    Map map = (Map) mapHost;
                    if (!map.interfaceData.containsKey("targetItem")) {
                        break;
                    }
                    TargetItem favoriteTarget = (TargetItem) map.interfaceData.getParcelable("targetItem");
                    if (favoriteTarget == null) {
                        break;
                    }
                    TextInputDialogFragment nameInputDialog = TextInputDialogFragment.newInstance(map.getString(R.string.Add_to_favorites), favoriteTarget.description.name, null);
                    nameInputDialog.callback = new TargetNameListener(favoriteTarget, menuItem);
                    nameInputDialog.show(map.getSupportFragmentManager(), "addToFavoritesDialog");
                }
                break;
            // Add to waypoints copies savedState so the stored Bundle stays unchanged. It then
            // adds the addRouteWaypoint flag and asks for a switch to the route finder interface.
            case 1109:
                Bundle bundle = new Bundle();
                bundle.putAll(this.savedState);
                bundle.putBoolean("addRouteWaypoint", true);
                ProductActionListener productActionListener = this.interfaceSwitcher;
                if (productActionListener != null) {
                    productActionListener.onProductUpdated(InterfaceType.ROUTE_FINDER_INTERFACE, bundle, true);
                    break;
                }
                break;
            case 1110:
                MapHost mapHost2 = this.mapHost;
                if (mapHost2 != null) {
                    Map map2 = (Map) mapHost2;
                    AddUserPoiDialog.newInstance(this.targetItem, true, false).show(map2.getSupportFragmentManager(), null);
                }
                // Each handled id returns true. Any other id returns false, so the normal menu
                // handling continues.
                return true;
            case 1111:
                MapHost mapHost3 = this.mapHost;
                if (mapHost3 != null) {
                    Map map3 = (Map) mapHost3;
                    // The block passage dialog gets the current target with fromMap set, and the
                    // Map host as its listener.
                    JamPointEditDialog blockPassageDialog = new JamPointEditDialog();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("target", this.targetItem);
                    arguments.putBoolean("fromMap", true);
                    blockPassageDialog.setArguments(arguments);
                    blockPassageDialog.listener = map3;
                    blockPassageDialog.show(map3.getSupportFragmentManager(), null);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A gpsMessageBox still held by the parent fragment manager gets this fragment's listeners
        // again: the positive button gets gpsDismissListener and the negative one
        // navigateClickListener.
        MessageDialogFragment messageDialogFragment = (MessageDialogFragment) getParentFragmentManager().findFragmentByTag("gpsMessageBox");
        this.gpsMessageBox = messageDialogFragment;
        if (messageDialogFragment != null) {
            messageDialogFragment.positiveListener = this.gpsDismissListener;
            messageDialogFragment.negativeListener = this.navigateClickListener;
        }
        this.targetIcon = (ImageView) view.findViewById(R.id.target_icon);
        this.targetName = (TextView) view.findViewById(R.id.target_name);
        this.targetDesc1 = (TextView) view.findViewById(R.id.target_desc_1);
        this.targetDesc2 = (TextView) view.findViewById(R.id.target_desc_2);
        TextView textView = this.targetName;
        if (textView != null) {
            textView.setOnClickListener(new FocusTargetClickListener(this));
        }
        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.find_route);
        this.findRouteButton = floatingActionButton;
        if (floatingActionButton != null) {
            floatingActionButton.setOnClickListener(new GpsCheckClickListener(this));
        }
        this.moreInfoButton = (TextView) view.findViewById(R.id.more_info);
        View findViewById = view.findViewById(R.id.description_container);
        if (findViewById != null) {
            findViewById.setOnClickListener(new ToggleMoreInfoClickListener(this));
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.more_info_container);
        this.moreInfoContainer = linearLayout;
        // more_info_container must exist in the layout, as it is used without a null check.
        // LayoutTransition animates its children appearing and disappearing.
        linearLayout.setLayoutTransition(new LayoutTransition());
        // Replays the last state only while visible. The header views must be bound before this
        // call, and the POI views are bound after it.
        if (!isHidden()) {
            onStateChanged(this.savedState, false);
        }
        this.poisSearchButton = (MaterialButton) view.findViewById(R.id.pois_search_action);
        Button button = this.poisSearchButton;
        if (button != null) {
            button.setOnClickListener(new StartTaskListener(this));
        }
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        this.poisContainer = (ConstraintLayout) view.findViewById(R.id.pois_container);
        this.poisViewPagerContainer = (RelativeLayout) view.findViewById(R.id.pois_viewpager_container);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        this.poisAdapter = new PoiPagerAdapter(this.getChildFragmentManager());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pois_viewpager);
        this.poisViewPager = viewPager;
        viewPager.setAdapter(this.poisAdapter);
        this.poisViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i2, float f2, int i3) {
            }

            @Override
            public void onPageScrollStateChanged(int i2) {
            }

            @Override
            public void onPageSelected(int i2) {
                TargetOverviewFragment.selectPoi(TargetOverviewFragment.this, i2);
            }
        });
        // Both arrows must exist in the layout, since they are used without null checks here and
        // in selectPoi.
        this.leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
        this.rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        this.leftArrow.setOnClickListener(new PreviousPageClickListener(this));
        this.rightArrow.setOnClickListener(new NextPageListener(this));
        // A fresh creation with no saved bundle clears the results. A restored one keeps the
        // retained targets, and updatePoiVisibility then matches the button and the pager to them.
        if (bundle == null) {
            resetPoiViews();
        }
        updatePoiVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the share intent and drops the provider. While the provider is null,
        // onCreateOptionsMenu leaves out Send position and shareTargetPosition returns early.
        ShareActionProvider provider = this.shareProvider;
        if (provider != null) {
            provider.setShareIntent(null);
        }
        this.shareProvider = null;
    }
}
