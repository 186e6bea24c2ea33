/*
 * Hosts the map screen and switches it between interface types (map, car navigation, search,
 * target overviews, route finder, itinerary, camera and congestion views) by showing, hiding and
 * replacing fragments inside one activity. A switch goes through onProductUpdated, which keeps a
 * pair of parallel stacks of previous types and their data bundles, then calls updateInterface to
 * rebuild the toolbar, attach the fragment for the new type and notify the StateListeners
 * registered for it. Engine broadcasts arrive through nativeReceiver and promoReceiver, which are
 * registered only between onResume and onPause, and are routed to whichever fragments exist.
 * onCreate must run first: it finds or creates every fragment, wires their callbacks back to this
 * activity, and restores the type and history that onSaveInstanceState wrote.
 */
package com.evritro.activities;

import app.ui.RatingFragment;

import app.ui.AutozoomFragment;
import app.ui.JamPointEditDialog;

import app.ui.NavigationHost;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.actions.CarInterfaceDialogListener;
import app.actions.DownloadContentClickListener;
import app.actions.DownloadContentDialogListener;
import app.actions.ExitAppRunnable;
import app.actions.FcdAcceptDialogListener;
import app.actions.InAppPurchaseClickListener;
import app.actions.MapBackNavigationListener;
import app.actions.MapCancelListener;
import app.actions.MapRefreshRunnable;
import app.actions.MapRetryListener;
import app.actions.MapRouteFinderTask;
import app.actions.MapSearchFocusListener;
import app.actions.MapStopListener;
import app.actions.MenuFindTargetListener;
import app.actions.NoOpClickListener;
import app.actions.NoOpDialogListener;
import app.actions.PoiSearchCallback;
import app.actions.PurchaseClickListener2;
import app.actions.RecordEditDialogTask2;
import app.actions.RouteFinderCallable;
import app.actions.TrialDialogClickListener;

import app.map.ui.menu.BaseMenuActivity;

import app.base.InterfaceType;
import app.base.ListLoadException;
import app.base.MultiValueMap;
import app.base.location.FusedLocationProvider;
import app.base.location.GpsLocationProvider;
import app.base.location.LocationProvider;
import app.base.search.FullTextSearchHolder;

import app.congestion.viewmodel.CongestionBarViewModel;
import app.congestion.viewmodel.RouteModel;

import app.installer.BoundsListener;
import app.installer.InstallerConfig;
import app.installer.ProductActionListener;
import app.installer.ReloadListener;
import app.installer.StateListener;

import app.ui.AccessibilityNavigatorFragment;
import app.ui.AddCameraToFavoriteDialog;
import app.ui.BatteryRouteDialog;
import app.ui.CameraDetailFragment;
import app.ui.CarFragment;
import app.ui.ClearMapRunnable;
import app.ui.CongestionDetourFragment;
import app.ui.CongestionOverviewFragment;
import app.ui.DeferredListSetter;
import app.ui.ItineraryFragment;
import app.ui.MainMenuFragment;
import app.ui.MapControlsFragment;
import app.ui.MapQuickBarFragment;
import app.ui.MessageDialogFragment;
import app.ui.OverlayHostRunnable;
import app.ui.PoiSearchFragment;
import app.ui.RealViewFragment;
import app.ui.RouteFinderHost;
import app.ui.RefreshRunnable;
import app.ui.RoutePositionJob;
import app.ui.RouteUpdateRunnable;
import app.ui.RouteVariantsReadyRunnable;
import app.ui.TargetOverviewFragment;
import app.ui.TargetSearchFragment;
import app.ui.TrialActivationDialog;
import app.ui.UserGuideFragment;

import com.evritro.activities.settings.SettingsActivity;
import com.evritro.common.RouteProbeInfo;
import com.evritro.common.WgsPosition;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.common.productmanager.PromoNotifierService;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.R;
import com.evritro.widgets.CarAlerterAnnouncer;
import com.evritro.widgets.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class Map extends BaseMenuActivity implements ProductActionListener, TargetOverviewFragment.MapHost, MainMenuFragment.MainMenuCallbacks, TargetSearchFragment.SearchActionListener, AddCameraToFavoriteDialog.DismissResultListener, UserGuideFragment.UserGuideHost, TrialActivationDialog.ActivationListener, BoundsListener, JamPointEditDialog.BlockedChangeListener, RouteFinderHost
{
	public static final int ZERO_CONSTANT = 0;

	/**
	 * Extras for the current interface; onProductUpdated merges new extras into it and
	 * updateInterface hands it to every StateListener, adding mapInterfaceType and sometimes
	 * wgsHint.
	 */
	public Bundle interfaceData = new Bundle();
	/**
	 * The interface being shown; it starts as the map and is replaced from the launch intent or
	 * the saved state in onCreate.
	 */
	public InterfaceType interfaceType = InterfaceType.MAP_INTERFACE;

	/**
	 * Parallel stacks: entry n of backStackTypes is the type that was showing when a root switch
	 * was made, and entry n of backStackData is a copy of its extras. onProductUpdated pushes and
	 * pops both together and clearBackStack empties both, so their lengths stay equal.
	 */
	public final ArrayList<InterfaceType> backStackTypes = new ArrayList<>();
	public ArrayList<Bundle> backStackData = new ArrayList<>();

	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle drawerToggle;

	public MainMenuFragment menuFragment;
	public TargetSearchFragment searchFragment;
	public AutozoomFragment mapFragment;
	public MapControlsFragment mapControlsFragment;
	public TargetOverviewFragment overviewFragment;
	public CameraDetailFragment cameraDetailFragment;
	public NavigationHost routeFinderFragment;
	public MapQuickBarFragment quickBarFragment;
	public ItineraryFragment itineraryFragment;
	public CarFragment congestionBarFragment;
	public CongestionOverviewFragment congestionOverviewFragment;
	public CongestionDetourFragment congestionDetourFragment;
	public RealViewFragment realViewFragment;
	public PoiSearchFragment searchPoiFragment;
	public UserGuideFragment userGuideFragment;
	public AccessibilityNavigatorFragment accessibilityFragment;
	public View routeItineraryContainer;

	/**
	 * Listeners keyed by interface type; updateInterface calls those under ALL_INTERFACE and then
	 * those under the current type, each with interfaceData.
	 */
	public final MultiValueMap<InterfaceType, StateListener> interfaceListeners = new MultiValueMap<>();
	/**
	 * Receivers of the MEASURE_LAYOUT broadcast; addLayoutListener adds each callback at most
	 * once.
	 */
	public final List<ReloadListener> reloadListeners = new ArrayList<>();

	/**
	 * Dismissing the map-update snackbar by any means turns the update notification off in the
	 * config, so showUpdateNotification shows nothing more until the setting is enabled again.
	 */
	public final Snackbar.Callback updateCallback = new Snackbar.Callback() {
		@Override
		public void onDismissed(Snackbar o, int i)
		{
			Snackbar bar = (Snackbar)o;
			NativeInterface.setConfigValueB("products.updateNotificationEnabled", false, true);
		}
		@Override
		public void onShown(Snackbar o)
		{
			Snackbar bar = (Snackbar)o;
		}
	};
	/**
	 * For projects other than the three listed, a swipe (dismiss event 0) or an action press
	 * (event 1) turns the expired-premium notice off and saves the user config; timeout, manual
	 * and consecutive dismissals leave it on, so it can appear again. The three listed projects
	 * never turn it off here.
	 */
	public final Snackbar.Callback premiumCallback = new Snackbar.Callback() {
		@Override
		public void onDismissed(Snackbar o, int i)
		{
			Snackbar bar = (Snackbar)o;

			switch (NativeInterface.getAppInfoProjectType()) {
				case "com.evritro.project.vitkovice.secu":
				case "com.evritro.project.vitkovice.aaa":
				case "com.evritro.project.truetrac":
					break;

				default:
					if (i == 0 || i == 1) {
						NativeInterface.setConfigValueB("products.trialPremiumExpiredNotificationEnabled", false, false);
						NativeInterface.writeUserConfigFile();
					}
					break;
			}
		}
		@Override
		public void onShown(Snackbar o)
		{
			Snackbar bar = (Snackbar)o;
		}
	};
	/**
	 * premiumSnackbar is built in onStart; onProductUpdated uses it without a null check, so it
	 * relies on onStart having run first.
	 */
	public Snackbar updateSnackbar, premiumSnackbar, promoSnackbar;
	/**
	 * One-shot requests read from the launch intent in onCreate and consumed at most one per
	 * onStart; homeTargetPending is set in onActivityResult and consumed in onResumeFragments.
	 */
	public boolean requestPermissionsPending = false, rateAppPending = false, continueRoutePending = false, homeTargetPending;

	/**
	 * Kept as fields so that onCreate can give them back to the same dialogs when the fragment
	 * manager restores those dialogs by tag after recreation.
	 */
	public final DialogInterface.OnClickListener continueDialogListener = new CarInterfaceDialogListener(this);
	public final DialogInterface.OnClickListener exitDialogListener = new MapStopListener(this);
	public final DialogInterface.OnClickListener exitAppListener = new MapRetryListener(this);
	public final DialogInterface.OnClickListener homeTargetListener = new MenuFindTargetListener(this);
	public final DialogInterface.OnClickListener homeSelectedListener = new MapCancelListener(this);

	public SlidingTabLayout slidingTabs = null;
	public SearchView searchView = null;
	/**
	 * Attached to the search field only while the map interface is shown; updateInterface removes
	 * it for the search interface and onDestroy removes it for good.
	 */
	public final View.OnFocusChangeListener searchFocusListener = new MapSearchFocusListener(this);

	/**
	 * True after creation from saved state and after each onPause; onResumeFragments passes it as
	 * removePrevious, and updateInterface clears it when done.
	 */
	public boolean restoredState = false;
	/**
	 * Set from the launch intent's targetChoose extra; when true, a chosen target is returned to
	 * the caller instead of opening the route finder.
	 */
	public boolean targetChooseMode = false;

	/**
	 * boundingRect is the area gathered through onBoundsHidden and boundingMargin the insets
	 * gathered through onBoundsChanged; both are sent to the native engine, and onDismissed zeroes
	 * them.
	 */
	public Rect boundingRect = new Rect(), boundingMargin = new Rect();

	/**
	 * The timer runs FullscreenCheckTask every 5000 ms from onCreate and is cancelled in
	 * onDestroy.
	 */
	public Timer refreshTimer = null;
	public TimerTask refreshTask;

	/**
	 * Registered with the fragment manager in onCreate and removed again in onDestroy.
	 */
	public final FragmentManager.OnBackStackChangedListener backStackListener = new MapBackNavigationListener(this);

	/**
	 * Created in onCreate; refreshed at the end of every updateInterface call and on each
	 * CONGESTION_CHANGED broadcast.
	 */
	public RouteModel viewModel;

	/** The receiver of the engine's broadcasts; its tasks reach the map through owner. */
	public abstract class JourneyRecordReceiver extends BroadcastReceiver
	{
		public final Map owner = Map.this;
	}

	/**
	 * Dispatches each engine broadcast by its action to the fragments that exist, checking every
	 * fragment field for null before use. Cases that touch views from another thread's point of
	 * view post their work through runOnUiThread or the main coroutine dispatcher.
	 */
	public final BroadcastReceiver nativeReceiver = new JourneyRecordReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			switch (intent.getAction())
			{
				case "com.evritro.NativeReceiver.CONGESTION_CHANGED": {
					// The view model is refreshed first; the bar is then shown only in car mode
					// and only if it was hidden, so in other modes congestion data updates without
					// revealing the bar.
					viewModel.refresh();

					if (congestionBarFragment != null && congestionBarFragment.isHidden() && interfaceType == InterfaceType.CAR_INTERFACE) {
						final FragmentManager fragmentManager = getSupportFragmentManager();

						FragmentTransaction history = fragmentManager.beginTransaction();
						history.show(congestionBarFragment);
						history.commit();
					}
					break;
				}

				case "com.evritro.NativeReceiver.CAMERA_DOWNLOADED": {
					// A missing cameraID reads as 0. The camera detail nested in the congestion
					// overview is refreshed in any mode; then, in car mode, the car bar's preview
					// is refreshed only when its CAMERAS_PREVIEW view is visible, and in every
					// other mode the standalone camera detail is refreshed.
					final int cameraId = intent.getIntExtra("cameraID", 0);

					if (congestionOverviewFragment != null && congestionOverviewFragment.getCameraDetailFragment() != null) {
						congestionOverviewFragment.getCameraDetailFragment().refreshPreview(cameraId);
					}

					switch (interfaceType) {
						case CAR_INTERFACE:
							if (congestionBarFragment != null && CongestionBarViewModel.isViewVisible(congestionBarFragment.getBarViewModel(), CongestionBarViewModel.LayoutView.CAMERAS_PREVIEW, false, 2) && congestionBarFragment.cameraFragment != null) {
								congestionBarFragment.cameraFragment.refreshPreview(cameraId);
							}
							break;

						default:
							if (cameraDetailFragment != null) {
								cameraDetailFragment.refreshPreview(cameraId);
							}
							break;
					}
					break;
				}

				// Update current route avoid
				case "com.evritro.NativeReceiver.AVOID_CHANGED": {
					final ArrayList variants = intent.getParcelableArrayListExtra("routeVariants");

					// The list is applied through runOnUiThread on the overview's activity, and
					// only while that fragment is attached, since requireActivity throws when
					// getActivity is null.
					if (variants != null && congestionOverviewFragment != null) {
						if (congestionOverviewFragment.getActivity() != null) {
							congestionOverviewFragment.requireActivity().runOnUiThread(new DeferredListSetter(congestionOverviewFragment, variants));
						}
					}
					break;
				}

				// Switch zoom button drawables for day/night theme
				case "com.evritro.NativeReceiver.MAP_THEME_CHANGED": {
					// A missing extra means the day drawable.
					final boolean useNightMode = intent.getBooleanExtra("nightModeTheme", false);

					if (mapFragment != null && mapFragment.autoZoomButton != null) {
						mapFragment.autoZoomButton.button.setBackgroundResource(useNightMode ? R.drawable.zoom_selector_night : R.drawable.zoom_selector_day);
					}
					break;
				}

				// Update car route progress
				case "com.evritro.NativeReceiver.ROUTE_POSITION_CHANGED": {
					final int routePosition = intent.getIntExtra("routePosition", 0);

					if (congestionBarFragment != null) {
						// The bar update runs as RoutePositionJob launched on the main dispatcher
						// in GlobalScope, carrying the bar and the new position; a missing extra
						// gives position 0.
						BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RoutePositionJob(congestionBarFragment, routePosition));
					}
					break;
				}

				// Show radar announcement
				case "com.evritro.NativeReceiver.RADAR_ANNOUNCED": {
					// A missing count reads as -1, so only a positive count shows the radar icon.
					final int events = intent.getIntExtra("radarAnnounced", -1);

					if (congestionBarFragment != null) {
						CongestionBarViewModel.setViewVisible(congestionBarFragment.getBarViewModel(), CongestionBarViewModel.LayoutView.ALERTER_ANNOUNCER, true, false, 4);
						final CarAlerterAnnouncer alerter = congestionBarFragment.alerterAnnouncer;

						if (alerter != null) {
							// Cancel then start restarts the hide countdown from its full length
							// on every announcement.
							alerter.hideTimer.cancel();
							alerter.hideTimer.start();

							if (alerter.radarIcon != null && events > 0) {
								alerter.radarIcon.setVisibility(View.VISIBLE);
							}

							if (alerter.visibilityListener != null) {
								// announced is true when the radar icon exists and the count is
								// positive, or when the alerter layout is visible. Example: count
								// 0 with the alerter layout visible gives true; count 0 with that
								// layout gone or absent gives false. The icon itself is only ever
								// made visible here, never hidden.
								boolean announced = true;

								if ((alerter.radarIcon == null || events <= 0) && (alerter.alerterLayout == null || alerter.alerterLayout.getVisibility() != View.VISIBLE)) {
									announced = false;
								}
								alerter.visibilityListener.onVisibilityChanged(announced);
							}
						}
					}
					break;
				}

				// Show route progress percentage
				case "com.evritro.NativeReceiver.ROUTE_PROGRESS": {
					// A missing value reads as 100.
					final int percentage = intent.getIntExtra("radarAnnounced", 100);

					if (congestionBarFragment != null) {
						CongestionBarViewModel.setViewVisible(congestionBarFragment.getBarViewModel(), CongestionBarViewModel.LayoutView.ROUTE_PROGRESS, true, false, 4);

						if (congestionBarFragment.progressText != null) {
							// The shown value is clamped to 0–98: 100 shows "98%", -5 shows "0%",
							// 57 shows "57%". The doubled percent sign in the format prints one
							// literal percent sign.
							congestionBarFragment.progressText.setText(String.format(Locale.getDefault(), "%d%%", Math.max(Math.min(percentage, 98), 0)));
							// Cancel then start restarts progressTimer's countdown on each
							// progress update.
							congestionBarFragment.progressTimer.cancel();
							congestionBarFragment.progressTimer.start();
						}
						congestionBarFragment.updateLayout();
					}
					break;
				}

				// Measure navigation elements
				case "com.evritro.NativeReceiver.MEASURE_LAYOUT":
					// Every registered listener re-measures; addLayoutListener keeps the list free
					// of duplicates, so each gets exactly one call.
					for (ReloadListener layoutUpdateCallback : reloadListeners) {
						layoutUpdateCallback.onReload();
					}
					break;

				// Show real view
				case "com.evritro.NativeReceiver.SHOW_REAL_VIEW":
					// The bar's REALVIEW slot is made visible and its layout recomputed before the
					// real view fragment itself is driven on its activity's UI thread.
					if (congestionBarFragment != null) {
						CongestionBarViewModel.setViewVisible(congestionBarFragment.getBarViewModel(), CongestionBarViewModel.LayoutView.REALVIEW, true, false, 4);
						congestionBarFragment.updateLayout();
					}

					if (realViewFragment != null) {
						final Activity activity = realViewFragment.getActivity();

						if (activity != null) {
							activity.runOnUiThread(new OverlayHostRunnable(realViewFragment));
						}
					}
					break;

				// Hide real view
				case "com.evritro.NativeReceiver.HIDE_REAL_VIEW":
					// The hide path mirrors the show path: the bar's REALVIEW slot is hidden and
					// laid out again before the real view fragment is cleared on its UI thread.
					if (congestionBarFragment != null) {
						CongestionBarViewModel.setViewVisible(congestionBarFragment.getBarViewModel(), CongestionBarViewModel.LayoutView.REALVIEW, false, false, 4);
						congestionBarFragment.updateLayout();
					}

					if (realViewFragment != null) {
						final Activity activity = realViewFragment.getActivity();

						if (activity != null) {
							activity.runOnUiThread(new ClearMapRunnable(realViewFragment));
						}
					}
					break;

				// Show lane assistant
				case "com.evritro.NativeReceiver.SHOW_LANE_ASSISTANT":
					if (congestionBarFragment != null) {
						CongestionBarViewModel.setViewVisible(congestionBarFragment.getBarViewModel(), CongestionBarViewModel.LayoutView.LANE_ASSISTANT, true, false, 4);
						congestionBarFragment.updateLayout();
					}
					break;

				// Hide lane assistant
				case "com.evritro.NativeReceiver.HIDE_LANE_ASSISTANT":
					if (congestionBarFragment != null) {
						CongestionBarViewModel.setViewVisible(congestionBarFragment.getBarViewModel(), CongestionBarViewModel.LayoutView.LANE_ASSISTANT, false, false, 4);
						congestionBarFragment.updateLayout();
					}
					break;

				// Current speed and overspeed state
				case "com.evritro.NativeReceiver.SPEED_DATA_CHANGED": {
					// A missing speed reads as 0 and a missing overspeed flag as false.
					final int speed = intent.getIntExtra("speedData", 0);
					final boolean isOver = intent.getBooleanExtra("overspeed", false);

					if (congestionBarFragment != null) {
						congestionBarFragment.updateSpeed(speed, isOver);
					}
					break;
				}

				// Show map data update notification
				case "com.evritro.NativeReceiver.PRODUCT_UPDATE_AVAILABLE": {
					showUpdateNotification();
					break;
				}

				// Traffic probe
				case "com.evritro.NativeReceiver.ROUTE_PROBE_CHANGED": {
					// The probe goes to the car bar and its traffic view and is stored on the
					// detour fragment. When its offset is 0, sound mute is set to the inverse of
					// the sound-enabled setting and the detour's routeListener (this activity,
					// assigned in updateInterface) removes the car interface as non-root, which
					// onProductUpdated turns into a cleared history and a switch to car mode.
					final RouteProbeInfo everything = intent.getParcelableExtra("probeData");

					if (everything != null) {
						if (congestionBarFragment != null) {
							congestionBarFragment.setProbeData(everything);

							if (congestionBarFragment.trafficInfoView != null) {
								congestionBarFragment.trafficInfoView.setProbeInfo(everything);
							}
						}

						if (congestionDetourFragment != null) {
							congestionDetourFragment.probeInfo = everything;

							if (everything.offset == 0) {
								NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled());

								if (congestionDetourFragment.routeListener != null) {
									congestionDetourFragment.routeListener.onProductRemoved(InterfaceType.CAR_INTERFACE, false);
								}
							}
						}
					}
					break;
				}

				// Route variants
				case "com.evritro.NativeReceiver.VARIANT_CHANGED": {
					final ArrayList variants = intent.getParcelableArrayListExtra("routeVariants");

					// Nothing happens while the route finder is detached or set to ignore or lock
					// variants. Otherwise the variants list is updated first, on the variants
					// fragment's UI thread.
					if (variants != null && routeFinderFragment != null && routeFinderFragment.getActivity() != null && !routeFinderFragment.ignoreVariants && !routeFinderFragment.variantsLocked) {
						if (routeFinderFragment.variantsFragment != null && routeFinderFragment.variantsFragment.getActivity() != null) {
							routeFinderFragment.variantsFragment.getActivity().runOnUiThread(new RouteUpdateRunnable(routeFinderFragment.variantsFragment, variants));
						}

						// && binds tighter than ||: variants count as ready when a refind state
						// below zero comes with a non-empty list, or when exactly three variants
						// arrived. Example: state 0 with 2 variants falls through to the refresh
						// and timer restart; state 0 with 3 variants is ready; state -1 with 1
						// variant is ready. Battery-optimized routes skip the ready step but still
						// leave here without the refresh.
						if (NativeInterface.getRouteRefindState() < 0 && !variants.isEmpty() || variants.size() == 3) {
							if (!routeFinderFragment.arguments.getBoolean("batteryOptimizedRoute", false) && routeFinderFragment.getActivity() != null) {
								routeFinderFragment.getActivity().runOnUiThread(new RouteVariantsReadyRunnable(routeFinderFragment));
							}
							break;
						}

						if (routeFinderFragment.getActivity() != null) {
							routeFinderFragment.getActivity().runOnUiThread(new RefreshRunnable(routeFinderFragment));
						}
						// Cancel then start restarts the route finder's timer each time a partial
						// set of variants arrives.
						routeFinderFragment.routeTimer.cancel();
						routeFinderFragment.routeTimer.start();
					}
					break;
				}

				// Refresh main menu
				case "com.evritro.NativeReceiver.LOGIN_UPDATE":
					if (menuFragment != null) {
						menuFragment.onStateChanged(interfaceData, false);
					}
					break;

				case "com.evritro.NativeReceiver.CAR_VISIBILITY_CHANGED":
					intent.getBooleanExtra("carVisibility", false);

					if (mapControlsFragment != null) {
						// The controls fragment reapplies the interface type it already holds.
						mapControlsFragment.applyInterfaceType(mapControlsFragment.interfaceType);
					}
					break;

				// Reopen route finder with waypoints after simulation
				case "com.evritro.NativeReceiver.SIMULATION_END": {
					// The flag travels in interfaceData to the route finder; onTargetChosen
					// removes it again before a new route is started.
					final Bundle extras = new Bundle();
					extras.putBoolean("showRouteWaypoints", true);
					onProductUpdated(InterfaceType.ROUTE_FINDER_INTERFACE, extras, true);
					break;
				}

				case "com.evritro.NativeReceiver.CURRENT_JOURNEY_END": {
					final JourneyRecordListItem lastJourney = NativeInterface.getLastJourney();

					// Inside the receiver, this is the receiver itself; RecordEditDialogTask2 can
					// reach the activity through its owner field. The last journey is read before
					// posting to the UI thread.
					runOnUiThread(new RecordEditDialogTask2(this, lastJourney));
					break;
				}

				default:
					break;
			}
		}
	};
	/**
	 * Shows promo notices as indefinite snackbars on the interface anchor view and acknowledges
	 * each delivered notice with a promoTextNotificationDelivered broadcast on the app-wide local
	 * broadcast manager.
	 */
	public final BroadcastReceiver promoReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			switch (intent.getAction())
			{
				// Promo notification
				case "promoTextNotification": {
					final String notificationText = intent.getStringExtra("notificationText");
					final int notificationType = intent.getIntExtra("notificationType", 0);

					// Type 8 only refreshes the main menu and acknowledges; every other type needs
					// non-empty text, and without it the notice is dropped with no
					// acknowledgement.
					if (notificationType == 8) {
						if (menuFragment != null) {
							menuFragment.onStateChanged(interfaceData, false);
						}
						final Intent broadcast = new Intent("promoTextNotificationDelivered");
						LocalBroadcastManager.getInstance(InstallerConfig.appContext).sendBroadcast(broadcast);
					} else {
						if (notificationText == null || notificationText.isEmpty()) {
							break;
						}
						final View view = getInterfaceView(InterfaceType.ALL_INTERFACE);
						promoSnackbar = Snackbar.make(view, notificationText, Snackbar.LENGTH_INDEFINITE);

						// Only type 9 gets a Show action button, handled by
						// InAppPurchaseClickListener.
						if (notificationType == 9) {
							promoSnackbar.setAction(getString(R.string.Show), new InAppPurchaseClickListener(Map.this));
						}
						// Each promo snackbar gets its own dismiss callback that captures
						// notificationType; it removes itself after running, so it fires once.
						promoSnackbar.addCallback(new Snackbar.Callback()
						{
							@Override
							public void onDismissed(Snackbar o, int i)
							{
								final BaseTransientBottomBar bar = (Snackbar)o;

								// Disable the dismissed notification type
								switch (notificationType) {
									case 1:
										NativeInterface.setConfigValueB("products.trialTrafficNotificationEnabled", false, true);
										break;

									case 2:
										NativeInterface.setConfigValueB("products.trialTrafficExpiredNotificationEnabled", false, false);
										break;

									case 3:
										NativeInterface.setConfigValueB("products.trialPremiumNotificationEnabled", false, true);
										break;

									case 4:
										NativeInterface.setConfigValueB("products.promoCarouselN1Enabled", false, true);
										break;

									case 6:
										NativeInterface.setConfigValueB("products.promoCarouselN2Enabled", false, true);
										break;

									// Other types leave every setting unchanged.
									default:
										break;
								}
								bar.removeCallback(this);
							}
							@Override
							public void onShown(Snackbar o)
							{
								final Snackbar bar = (Snackbar)o;
							}
						});
						promoSnackbar.show();

						if (menuFragment != null) {
							menuFragment.onStateChanged(interfaceData, false);
						}
						// The menu is refreshed after the snackbar is up, then the notice is
						// acknowledged.
						final Intent broadcast = new Intent("promoTextNotificationDelivered");
						LocalBroadcastManager.getInstance(InstallerConfig.appContext).sendBroadcast(broadcast);
					}
					break;
				}
			}
		}
	};

	/** A passage blocked from the map makes the route being driven go around it. */
	@Override
	public void onBlockedChanged(boolean blocked)
	{
		// Only a block made while navigating refinds; unblocking, or blocking with no active
		// navigation, does nothing.
		if (blocked && NativeInterface.isNavigating()) {
			NativeInterface.refindRoute(0);
		}
	}

	/** The route finder's GPS button adds a waypoint picked by its coordinates. */
	@Override
	public void onButtonClicked()
	{
		// Request code 5 is started from the route finder fragment, so the picked coordinates come
		// back to that fragment's onActivityResult, not to this activity's.
		routeFinderFragment.collapseFabMenu(true);
		final Intent intent = new Intent(this, CoordinatesPicker.class);
		intent.putExtra("targetChoose", true);
		routeFinderFragment.startActivityForResult(intent, 5);
	}

	/**
	 * Returns to an empty history: fresh interface data, both parallel stacks emptied, and every
	 * fragment back stack entry popped (name null with flag 1, POP_BACK_STACK_INCLUSIVE).
	 * interfaceType itself is left unchanged.
	 */
	public final void clearBackStack()
	{
		interfaceData = new Bundle();

		backStackTypes.clear();
		backStackData.clear();

		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack(null, 1);
		}
	}

	@Override
	public int onSearchAction()
	{
		// The chosen state comes back to onActivityResult under request code 4, where it is stored
		// in TargetSearchPrefs.
		final Intent intent = new Intent(this, AddressSearchState.class);
		intent.putExtra("targetChoose", true);

		startActivityForResult(intent, 4);

		return 0;
	}

	@Override
	public void onBoundsChanged(Rect boundingRect, Boolean keepMargin)
	{
		// With keepMargin each side keeps the larger of the stored and new values, so margins only
		// grow; without it the new rect replaces them. Example: stored top 40, new top 60 gives
		// 60; a later new top 20 with keepMargin stays 60, without it becomes 20.
		final int keepMarginTop = keepMargin ? Math.max(this.boundingMargin.top, boundingRect.top) : boundingRect.top;
		final int keepMarginBottom = keepMargin ? Math.max(this.boundingMargin.bottom, boundingRect.bottom) : boundingRect.bottom;
		final int keepMarginRight = keepMargin ? Math.max(this.boundingMargin.right, boundingRect.right) : boundingRect.right;
		final int keepMarginLeft = keepMargin ? Math.max(this.boundingMargin.left, boundingRect.left) : boundingRect.left;

		this.boundingMargin.left = keepMarginLeft;
		this.boundingMargin.top = keepMarginTop;
		this.boundingMargin.right = keepMarginRight;
		this.boundingMargin.bottom = keepMarginBottom;

		// With no bounding rect yet only the margins are sent; otherwise the rect is shrunk by the
		// margins. Example: rect (0, 0, 1080, 1920) with margins left 0, top 60, right 0, bottom
		// 200 sends (0, 60, 1080, 1720).
		if (this.boundingRect.isEmpty()) {
			NativeInterface.setBoundingRectMargin(this.boundingMargin.left, this.boundingMargin.top, this.boundingMargin.right, this.boundingMargin.bottom);
		} else {
			NativeInterface.setBoundingRect(this.boundingRect.left + this.boundingMargin.left, this.boundingRect.top + this.boundingMargin.top, this.boundingRect.right - this.boundingMargin.right, this.boundingRect.bottom - this.boundingMargin.bottom);
		}
	}

	/**
	 * Central switch between interface types. Example: from MAP, opening SEARCH as root pushes MAP
	 * and a copy of its data; a later non-root switch to MAP finds MAP on top, pops both stacks
	 * and one fragment back stack entry, and shows the map. The car interface always starts from
	 * an empty history and is never pushed.
	 */
	@Override
	public void onProductUpdated(InterfaceType type, Bundle extras, boolean isRoot)
	{
		boolean isInterfaceRefreshed = false;

		// Car mode clears all history and forces isRoot off, so it is never stacked on top of
		// another screen.
		if (type == InterfaceType.CAR_INTERFACE) {
			clearBackStack();
			isRoot = false;
		}

		if (isRoot) {
			backStackTypes.add(interfaceType);
			// The copy is taken before interfaceData is changed below, so the stacked entry keeps
			// the state of the screen being left.
			final Bundle interfaceState = new Bundle();

			interfaceState.putAll(interfaceData);
			backStackData.add(interfaceState);
		} else if (!backStackTypes.isEmpty() && backStackTypes.get(backStackTypes.size() - 1) == type) {
			backStackTypes.remove(backStackTypes.size() - 1);
			backStackData.remove(backStackData.size() - 1);

			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				final FragmentManager fragmentManager = getSupportFragmentManager();

				fragmentManager.popBackStack();
			}
		}

		// isInterfaceRefreshed is true only when the type changes. When the type stays the same
		// the old data is cleared before the new extras are merged; when it changes, old keys are
		// kept and the extras are laid over them.
		if (interfaceType != type) {
			isInterfaceRefreshed = true;
		}
		interfaceType = type;

		if (!isInterfaceRefreshed) {
			interfaceData.clear();
		}

		if (extras != null) {
			interfaceData.putAll(extras);
		}
		// Refresh current interface
		updateInterface(isRoot, false, isInterfaceRefreshed);
		// The expired-premium snackbar is wanted only in car mode after the timebomb expired;
		// other projects also require activation, while the three listed projects drop that
		// requirement. When it is not wanted, a visible one is dismissed.
		boolean isOverlayNotificationVisible = type == InterfaceType.CAR_INTERFACE && NativeSerialCodes.isActivated() && NativeSerialCodes.isExpiredTimebomb();

		switch (NativeInterface.getAppInfoProjectType()) {
			case "com.evritro.project.vitkovice.secu":
			case "com.evritro.project.vitkovice.aaa":
			case "com.evritro.project.truetrac":
				isOverlayNotificationVisible = type == InterfaceType.CAR_INTERFACE && NativeSerialCodes.isExpiredTimebomb();
				break;

			default:
				break;
		}
		if (isOverlayNotificationVisible) {
			if (NativeInterface.getConfigValueB("products.trialPremiumExpiredNotificationEnabled")) {
				// Removing before adding keeps a single registration of premiumCallback even when
				// this runs repeatedly.
				premiumSnackbar.removeCallback(premiumCallback);
				premiumSnackbar.addCallback(premiumCallback);
				premiumSnackbar.show();
			}
		} else if (premiumSnackbar.isShown()) {
			premiumSnackbar.dismiss();
		}
	}

	@Override
	public void onProductOpened(InterfaceType type)
	{
		// Opening always pushes the screen being left.
		onProductUpdated(type, null, true);
	}

	@Override
	public void onProductRemoved(InterfaceType type, boolean isRoot)
	{
		// Removal becomes a switch to the given type; with isRoot false and that type on top of
		// the history, it acts as going back.
		onProductUpdated(type, null, isRoot);
	}

	@Override
	public void onResult(boolean enabled)
	{
		// Applies the same window settings as the end of updateInterface: in car mode the screen
		// is kept on and either normal bars or immersive mode is used by the fullscreenCarMode
		// setting; elsewhere keep-on is cleared and normal bars return.
		if (interfaceType == InterfaceType.CAR_INTERFACE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (!NativeInterface.getConfigValueB("map2.fullscreenCarMode")) {
				updateStatusBar();
			} else {
				enableImmersiveMode();
			}
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			updateStatusBar();
		}
	}

	/**
	 * Picks the anchor view for snackbars: the map fragment's view in car mode, the controls
	 * fragment's view otherwise, falling back to the window's root view when the fragment or its
	 * view does not exist. The parameter shadows the interfaceType field; callers here pass
	 * ALL_INTERFACE, which takes the controls branch.
	 */
	public final View getInterfaceView(final InterfaceType interfaceType)
	{
		final View rootView = getWindow().getDecorView().getRootView();

		if (interfaceType != InterfaceType.CAR_INTERFACE) {
			return mapControlsFragment == null ? rootView : mapControlsFragment.getView() == null ? rootView : mapControlsFragment.getView();
		}
		return mapFragment == null ? rootView : mapFragment.getView() == null ? rootView : mapFragment.getView();
	}

	public final void enableImmersiveMode()
	{
		// Sticky immersive mode hides both status and navigation bars; the system shows them
		// briefly on a swipe and hides them again, and the LAYOUT flags keep content laid out as
		// if the bars were absent so it does not jump.
		int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

		uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}

	@Override
	public void onResumeFragments()
	{
		super.onResumeFragments();

		// Rebuilds the current interface on every resume without adding history; removePrevious is
		// restoredState, so after a pause or recreation fragments are not torn down and no
		// animations run.
		updateInterface(false, restoredState, false);

		// The home-target prompt is shown here rather than in onActivityResult, which runs before
		// the activity is resumed, so the dialog transaction is committed once fragments are
		// active again.
		if (homeTargetPending) {
			homeTargetPending = false;

			final MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.Do_you_want_to_navigate_to_the_home_target_now_), 5);
			dialog.positiveListener = homeSelectedListener;
			dialog.show(getSupportFragmentManager(), "homeTargetSelectedMessageBox");
		}
	}

	/**
	 * Ends the current journey when enabled, stops navigation, resets currentTarget in the user
	 * config and saves it, then rebuilds the interface without history.
	 */
	public void stopNavigationAndClear()
	{
		if (NativeInterface.isJourneyEndEnabled()) {
			NativeInterface.endCurrentJourney(true);
		}
		NativeInterface.stopNavigation();
		NativeInterface.setConfigValueS("currentTarget", "", false);
		NativeInterface.writeUserConfigFile();
		updateInterface(false, false, false);
	}

	/**
	 * Teardown order: full-text search is destroyed and its holder released, the promo service
	 * stopped, the journey ended if enabled, ExitAppRunnable started on its own thread, and
	 * finally ACTION_APP_EXIT sent with sendBroadcast rather than the local manager.
	 */
	public final void exitApp()
	{
		NativeInterface.ftsDestroy();
		FullTextSearchHolder.getInstance().release();
		stopService(new Intent(this, PromoNotifierService.class));

		if (NativeInterface.isJourneyEndEnabled()) {
			NativeInterface.endCurrentJourney(false);
		}
		new Thread(ExitAppRunnable.instance).start();

		final Intent intent = new Intent();
		intent.setAction("com.evritro.ACTION_APP_EXIT");
		sendBroadcast(intent);
	}

	@Override
	public void onGuideFinished()
	{
		// The drawer was locked closed in onCreate while the guide ran on first start.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

		final SharedPreferences preferences = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("isFirstStart", false);
		editor.apply();
		// isInterfaceRefreshed true makes updateInterface remove the visible guide fragment along
		// with the other overlays.
		updateInterface(false, false, true);
	}

	@Override
	public void onBoundsHidden(Rect boundsDecoration)
	{
		// Left and top can only grow and right and bottom only shrink; a right or bottom of 0
		// counts as unset and takes the decoration's value. Example: an empty rect with decoration
		// (0, 50, 1080, 1800) becomes (0, 50, 1080, 1800); a second decoration (0, 80, 1080, 1700)
		// narrows it to (0, 80, 1080, 1700).
		boundingRect.left = Math.max(boundingRect.left, boundsDecoration.left);
		boundingRect.top = Math.max(boundingRect.top, boundsDecoration.top);
		boundingRect.right = Math.min(boundingRect.right == 0 ? boundsDecoration.right : boundingRect.right, boundsDecoration.right);
		boundingRect.bottom = Math.min(boundingRect.bottom == 0 ? boundsDecoration.bottom : boundingRect.bottom, boundsDecoration.bottom);

		NativeInterface.setBoundingRect(boundingRect.left, boundingRect.top, boundingRect.right, boundingRect.bottom);
	}

	@Override
	public void onBoundsShown(Rect rect)
	{
		// Shown bounds keep the larger margins, so a second panel never shrinks the space reserved
		// by the first.
		onBoundsChanged(rect, Boolean.TRUE);
	}

	@Override
	public void onDismissed()
	{
		// New Rect objects replace the old ones and the engine margins are zeroed too.
		// updateInterface calls this on every rebuild, so each interface starts with no reserved
		// area.
		boundingRect = new Rect();
		boundingMargin = new Rect();

		NativeInterface.setBoundingRectMargin(0, 0, 0, 0);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		// Cancelled results and request codes not handled here go to the base class. Request 4 is
		// the state picker started by onSearchAction.
		switch (resultCode) {
			case RESULT_CANCELED:
				super.onActivityResult(requestCode, resultCode, data);
				break;

			default:
				switch (requestCode) {
					case 1:
						final TargetItem target = data.getParcelableExtra("targetItem");

						// Only a target with a non-zero id that saveTarget accepts arms the home
						// prompt; the prompt itself waits for onResumeFragments.
						if (target != null && target.id != 0 && NativeInterface.saveTarget(target, 22)) {
							homeTargetPending = true;
						}
						// Ask about navigating home after resume
						break;

					case 4:
						// A missing extra stores 203; the options menu is rebuilt so it reflects
						// the stored state.
						final int state = data.getIntExtra("selectedState", 203);
						final SharedPreferences stateData = getSharedPreferences("TargetSearchPrefs", Context.MODE_PRIVATE);
						final SharedPreferences.Editor editor = stateData.edit();

						editor.putInt("lastSelectedState", state);
						editor.apply();
						invalidateOptionsMenu();
						break;

					default:
						super.onActivityResult(requestCode, resultCode, data);
						break;
				}
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back is handled in priority order and the first step that applies ends the call: close
		// the drawer, hide the map pin, pop the interface history, then act per interface type.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawers();
			return;
		}

		// Close the map info panel first
		if (interfaceType == InterfaceType.MAP_INTERFACE && mapFragment != null) {
			if (mapFragment.pinView != null && mapFragment.pinView.getVisibility() == View.VISIBLE) {
				mapFragment.hidePin();
				return;
			}
		}

		// With history, the base class pops the fragment back stack; if the interface is the map
		// afterwards, the rest of the history is dropped, so the next back from the map reaches
		// the exit question.
		if (!backStackTypes.isEmpty()) {
			NativeInterface.clearFocus();
			super.onBackPressed();

			if (interfaceType == InterfaceType.MAP_INTERFACE) {
				clearBackStack();
			}
			return;
		}

		switch (interfaceType)
		{
			case CAR_INTERFACE:
				onProductUpdated(InterfaceType.MAP_INTERFACE, null, false);
				break;

			case OVERVIEW_INTERFACE:
			case MULTIMODAL_OVERVIEW_INTERFACE:
			case CHOOSE_INTERFACE:
				finish();
				break;

			case CAMERA_INTERFACE:
				NativeInterface.clearFocus();
				finish();
				break;

			// The route finder clears its waypoints and then falls through to the itinerary steps,
			// so both clear focus and call showItineraryItem(-1, 0) before finishing.
			case ROUTE_FINDER_INTERFACE:
				NativeInterface.clearWaypoints();
				// fall through
			case ITINERARY_INTERFACE:
				NativeInterface.clearFocus();
				NativeInterface.showItineraryItem(-1, 0);
				finish();
				break;

			// The map and any other unlisted type ask before exiting; while navigating the dialog
			// also offers a negative choice, wired to exitDialogListener.
			default:
				if (NativeInterface.isNavigating()) {
					final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithTitle(getString(R.string.You_have_computed_route_do_you_really_want_to_exit_application_or_just_cancel_route_), getString(R.string.cancel_route_or_exit_title), 10);
					dialog.positiveListener = exitAppListener;
					dialog.negativeListener = exitDialogListener;
					dialog.show(getSupportFragmentManager(), "exitAppExtendedMessageBox");
				} else {
					final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithTitle(getString(R.string.exit_question), getString(R.string.exit_question_title), 4);
					dialog.positiveListener = exitAppListener;
					dialog.show(getSupportFragmentManager(), "exitAppMessageBox");
				}
				break;
		}
	}

	public final void updateStatusBar()
	{
		// System UI flags are first reset to 0, which drops the flags set by enableImmersiveMode.
		// In car mode the bar and real view fit the system windows under a dark transparent status
		// bar; elsewhere content is laid out under a primaryDark status bar.
		final View mainView = getWindow().getDecorView();
		mainView.setSystemUiVisibility(0);

		if (interfaceType == InterfaceType.CAR_INTERFACE) {
			if (congestionBarFragment != null && congestionBarFragment.getView() != null) {
				congestionBarFragment.getView().setFitsSystemWindows(true);
				congestionBarFragment.getView().requestApplyInsets();
			}

			if (realViewFragment != null && realViewFragment.getView() != null) {
				realViewFragment.getView().setFitsSystemWindows(true);
				realViewFragment.getView().requestApplyInsets();
			}
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent_dark));
		} else if (interfaceType != InterfaceType.CAR_INTERFACE) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryDark));
		}
	}

	public final void showUpdateNotification()
	{
		// Never shown for the vitkovice.secu project. Elsewhere it needs the setting enabled and
		// the map interface; the old snackbar's callback is detached first so replacing that
		// snackbar does not switch the setting off.
		if ("com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType())) {
			return;
		}
		final View view = getInterfaceView(InterfaceType.ALL_INTERFACE);

		if (NativeInterface.getConfigValueB("products.updateNotificationEnabled") && view != null && interfaceType == InterfaceType.MAP_INTERFACE) {
			if (updateSnackbar != null) {
				updateSnackbar.removeCallback(updateCallback);
			}

			updateSnackbar = Snackbar.make(view, view.getResources().getText(R.string.Map_data_update_is_available), Snackbar.LENGTH_INDEFINITE);
			updateSnackbar.setAction(getString(R.string.Update), new DownloadContentClickListener(this));
			updateSnackbar.addCallback(updateCallback);
			updateSnackbar.show();
		}
	}

	public void onTargetChosen(TargetItem target)
	{
		// In choose mode the target goes back to the calling activity with RESULT_OK and this
		// activity finishes.
		if (!targetChooseMode) {
			if ("LS1".equals(NativeInterface.getConfigValueS("language.voice"))) {
				NativeInterface.playSentence("unsorted.newRouteRequest");
			}
			// Drops a flag that SIMULATION_END may have left, since interfaceData keeps its keys
			// across type changes.
			interfaceData.remove("showRouteWaypoints");

			final Bundle extras = new Bundle(1);
			extras.putParcelable("targetItem", target);

			// Electric vehicles get a dialog whose two callbacks both carry the target; otherwise
			// the route finder opens at once, pushing the current screen.
			if (NativeInterface.getConfigValueB("vehicle.electric.enabled")) {
				final BatteryRouteDialog dialog = new BatteryRouteDialog();
				dialog.setOptimizeCallback(new RouteFinderCallable(this, extras));
				dialog.setDontOptimizeCallback(new MapRouteFinderTask(this, extras));
				dialog.show(getSupportFragmentManager(), null);
			} else {
				onProductUpdated(InterfaceType.ROUTE_FINDER_INTERFACE, extras, true);
			}
		} else {
			final Intent result = new Intent();
			result.putExtra("targetItem", target);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onMenuItemSelected(int menuItemId)
	{
		// Ids 80 and 81 switch in place without history, 3 opens the home target overview as root,
		// 82 exits, and the other handled ids start activities. Unknown ids do nothing.
		switch (menuItemId)
		{
			case 0: {
				final Intent intent = new Intent(this, MenuFindTarget.class);
				startActivity(intent);
				break;
			}

			case 1: {
				final Intent intent = new Intent(this, MenuRoute.class);
				startActivity(intent);
				break;
			}

			case 38: {
				final Intent intent = new Intent(this, CameraDialogActivity.class);
				startActivity(intent);
				break;
			}

			case 73: {
				final Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
				break;
			}

			case 39: {
				final Intent intent = new Intent(this, InAppPurchase.class);
				startActivity(intent);
				break;
			}

			case 81: {
				drawerLayout.closeDrawers();
				onProductUpdated(InterfaceType.CAR_INTERFACE, null, false);
				break;
			}

			case 80: {
				drawerLayout.closeDrawers();
				onProductUpdated(InterfaceType.MAP_INTERFACE, null, false);
				break;
			}

			case 82: {
				exitApp();
				break;
			}

			case 84: {
				final Intent intent = new Intent(this, MenuContentManager.class);
				startActivity(intent);
				break;
			}

			case 3: {
				final int targetId = NativeInterface.getHomeTarget();

				// A home target id of 0 means none is set, so the user is asked to set one.
				// Otherwise the overview opens even when getTarget returns null, just without a
				// targetItem extra.
				if (targetId == 0) {
					final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithTitle(getString(R.string.You_haven_t_set_your_home_address_yet__Do_you_want_to_set_it_now_), getString(R.string.Address_hasn_t_been_set_), 4);
					dialog.positiveListener = homeTargetListener;
					dialog.show(getSupportFragmentManager(), "homeTargetMessageBox");
				} else {
					final Bundle extras = new Bundle();
					final TargetItem targetItem = NativeInterface.getTarget(targetId);

					if (targetItem != null) {
						extras.putParcelable("targetItem", targetItem);
					}
					drawerLayout.closeDrawers();
					onProductUpdated(InterfaceType.OVERVIEW_INTERFACE, extras, true);
				}
				break;
			}

			case 83: {
				// The promo intent is read from PromoNotifierService and may be absent, in which
				// case nothing starts.
				final Intent intent = PromoNotifierService.promoIntent;
				if (intent != null)
					startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Rebuilds the screen for interfaceType in this order: toolbar and search chrome, the drawer
	 * flag, removal of overlays, bounds reset, controls, the fragment for the type, snackbars and
	 * data, listeners, window flags. backStack records the transaction in history; removePrevious
	 * (true after a pause or restore) skips removal, animations and history; isInterfaceRefreshed
	 * enables the bulk removal.
	 */
	public final void updateInterface(boolean backStack, boolean removePrevious, boolean isInterfaceRefreshed)
	{
		// Holds interfaceType as the caller has already set it, so every switch below builds the
		// interface now being shown.
		final InterfaceType previousInterfaceType = interfaceType;
		final InterfaceType carInterfaceType = InterfaceType.CAR_INTERFACE;
		final InterfaceType searchInterfaceType = InterfaceType.SEARCH_INTERFACE;

		resetToolbar();

		if (toolbar != null) {
			toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryTransparent));
			final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)toolbar.getLayoutParams();

			if (previousInterfaceType == searchInterfaceType) {
				// Flags 5 are AppBarLayout's SCROLL_FLAG_SCROLL (1) plus SCROLL_FLAG_ENTER_ALWAYS
				// (4), letting the toolbar scroll away during search; every other type pins it
				// with 0.
				params.setScrollFlags(5);
			} else {
				params.setScrollFlags(0);
			}
			toolbar.setLayoutParams(params);
		}

		// Shared chrome is reset first; each type below turns on only what it needs.
		if (drawerToggle != null) {
			drawerToggle.setDrawerIndicatorEnabled(true);
		}

		if (appBar != null) {
			appBar.setExpanded(true, true);
		}

		if (searchView != null) {
			searchView.setVisibility(View.GONE);
		}

		if (slidingTabs != null) {
			slidingTabs.setVisibility(View.GONE);
		}

		// Chrome per type: the map shows the search field unfocused and empty with
		// searchFocusListener attached; search shows it focused with tabs and no drawer icon; most
		// other types set a title and hide the drawer icon; car mode hides the toolbar.
		switch (previousInterfaceType)
		{
			case MAP_INTERFACE:
				// Search field is shown on top of the map
				if (searchView != null) {
					searchView.setVisibility(View.VISIBLE);
					searchView.setFocusable(false);
					searchView.clearFocus();
					// Clears any query text left from an earlier search.
					searchView.setQuery(null, true);
					searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.fullTransparent));
					searchView.setOnQueryTextFocusChangeListener(searchFocusListener);
				}
				break;

			case SEARCH_INTERFACE:
				setTitle(null);

				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}

				// Show search label
				if (toolbar != null) {
					toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
				}

				if (searchView != null) {
					searchView.setVisibility(View.VISIBLE);
					searchView.setFocusable(true);
					searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
					// The map's focus listener is removed so focusing the field here does not
					// trigger it.
					searchView.setOnQueryTextFocusChangeListener(null);
					searchView.requestFocus();
				}

				if (slidingTabs != null) {
					slidingTabs.setVisibility(View.VISIBLE);
				}
				break;

			case CONGESTION_OVERVIEW_INTERFACE:
				setTitle(getString(R.string.Traffic_situation));

				// Disable drawer
				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				break;

			case CAMERA_INTERFACE:
				setTitle(getString(R.string.Cameras));

				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				break;

			case ROUTE_FINDER_INTERFACE:
				setTitle(getString(R.string.Route));

				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				break;

			case ITINERARY_INTERFACE:
				setTitle(getString(R.string.Itinerary));

				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				break;

			case OVERVIEW_INTERFACE:
				setTitle(getString(R.string.Target_overview));

				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				break;

			case MULTIMODAL_OVERVIEW_INTERFACE:
				setTitle(getString(R.string.Target_overview));

				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				break;

			case CHOOSE_INTERFACE:
				setTitle(getString(R.string.Choose_in_map));
				setToolbarActionText(R.string.Choose);

				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				break;

			case CAR_INTERFACE:
				if (toolbar != null) {
					toolbar.setVisibility(View.GONE);
				}
				setTitle(getString(R.string.Navigation_mode));
				break;

			case CONGESTION_DETOUR_INTERFACE:
				setTitle(getString(R.string.Alternate_route));

				if (drawerToggle != null) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				break;

			default:
				setTitle(null);
				break;
		}

		if (drawerToggle != null) {
			drawerToggle.syncState();
		}

		// The flag is removed before use, so it acts once. When searchPoiFragment reports isVisible(),
		// the drawer stays closed.
		if (interfaceData.getBoolean("openNavigationDrawer", false)) {
			interfaceData.remove("openNavigationDrawer");

			if (searchPoiFragment != null && searchPoiFragment.isVisible()) {
				final FragmentManager fragmentManager = getSupportFragmentManager();

				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.remove(searchPoiFragment);
				fragmentTransaction.commit();
			} else if (drawerLayout != null) {
				drawerLayout.openDrawer(Gravity.START);
			}
		}

		// Skipped after a pause or restore and when the type did not change. Camera detail,
		// itinerary, overview, route finder, real view, accessibility, guide and both congestion
		// fragments are removed, while the quick bar, car bar, search and POI search are only
		// hidden and can be shown again. commitAllowingStateLoss lets this run even after state
		// was saved.
		if (!removePrevious && isInterfaceRefreshed)
		{
			final FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			if (cameraDetailFragment != null && cameraDetailFragment.isVisible()) {
				fragmentTransaction.remove(cameraDetailFragment);
			}

			if (itineraryFragment != null && itineraryFragment.isVisible()) {
				fragmentTransaction.remove(itineraryFragment);
			}

			if (overviewFragment != null && overviewFragment.isVisible()) {
				fragmentTransaction.remove(overviewFragment);
			}

			if (routeFinderFragment != null && routeFinderFragment.isVisible()) {
				fragmentTransaction.remove(routeFinderFragment);
			}

			if (quickBarFragment != null && quickBarFragment.isVisible()) {
				fragmentTransaction.hide(quickBarFragment);
			}

			if (congestionBarFragment != null && congestionBarFragment.isVisible()) {
				fragmentTransaction.hide(congestionBarFragment);
			}

			if (searchFragment != null && searchFragment.isVisible()) {
				fragmentTransaction.hide(searchFragment);
			}

			if (realViewFragment != null && realViewFragment.isVisible()) {
				fragmentTransaction.remove(realViewFragment);
			}

			if (searchPoiFragment != null && searchPoiFragment.isVisible()) {
				fragmentTransaction.hide(searchPoiFragment);
			}

			if (accessibilityFragment != null && accessibilityFragment.isVisible()) {
				fragmentTransaction.remove(accessibilityFragment);
			}

			if (routeItineraryContainer != null) {
				routeItineraryContainer.setVisibility(View.GONE);
			}

			if (userGuideFragment != null && userGuideFragment.isVisible()) {
				fragmentTransaction.remove(userGuideFragment);
			}

			if (congestionDetourFragment != null && congestionDetourFragment.isVisible()) {
				fragmentTransaction.remove(congestionDetourFragment);
			}

			if (congestionOverviewFragment != null && congestionOverviewFragment.isVisible()) {
				fragmentTransaction.remove(congestionOverviewFragment);
			}
			fragmentTransaction.commitAllowingStateLoss();
		}
		// Turns voice.tts.enable off on each rebuild; onPause does the same.
		NativeInterface.setConfigValueB("voice.tts.enable", false, true);

		onDismissed();

		if (mapControlsFragment != null) {
			// Controls are wired back to this activity and shown in every interface.
			mapControlsFragment.navigationHost = this;
			mapControlsFragment.viewportListener = this;

			final FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.show(mapControlsFragment);
			fragmentTransaction.commit();
		}

		final FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// Each type's fragment is wired back to this activity and placed with replace, so whatever
		// occupied its container is swapped out; search is only shown because onCreate already
		// added it to its own container.
		switch (previousInterfaceType)
		{
			case CAR_INTERFACE:
				// The quick bar is left out once the timebomb has expired.
				if (quickBarFragment != null && !NativeSerialCodes.isExpiredTimebomb()) {
					quickBarFragment.interfaceListener = this;

					fragmentTransaction.replace(R.id.fragment_quickbar, quickBarFragment, "QuickBarFragment");
					fragmentTransaction.show(quickBarFragment);
				}

				if (congestionBarFragment != null) {
					congestionBarFragment.setListener(this);
					congestionBarFragment.setOverlay(this);

					fragmentTransaction.show(congestionBarFragment);
				}

				if (realViewFragment != null) {
					fragmentTransaction.replace(R.id.realview_container, realViewFragment, "RealViewFragment");
					fragmentTransaction.show(realViewFragment);
				}
				break;

			case CONGESTION_OVERVIEW_INTERFACE:
				if (congestionOverviewFragment != null) {
					congestionOverviewFragment.setNavigator(this);
					congestionOverviewFragment.setOverlayController(this);

					fragmentTransaction.replace(R.id.fragment_overview, congestionOverviewFragment, "CongestionOverviewFragment");
					fragmentTransaction.show(congestionOverviewFragment);
				}
				break;

			case CONGESTION_DETOUR_INTERFACE:
				if (congestionDetourFragment != null) {
					congestionDetourFragment.viewportListener = this;
					congestionDetourFragment.routeListener = this;

					fragmentTransaction.replace(R.id.fragment_overview, congestionDetourFragment, "CongestionDetourFragment");
					fragmentTransaction.show(congestionDetourFragment);
				}
				break;

			case SEARCH_INTERFACE:
				if (searchFragment != null) {
					searchFragment.setProductActionListener(this);
					searchFragment.setActionListener(this);

					if (searchFragment.getPagerAdapter() != null) {
						searchFragment.getPagerAdapter().setHandler(this);
					}
					searchFragment.setMainHost(this);
					searchFragment.updateResults();

					if (!removePrevious) {
						fragmentTransaction.setCustomAnimations(R.anim.slide_fragment_serach_in, R.anim.slide_fragment_search_out, R.anim.slide_fragment_serach_in, R.anim.slide_fragment_search_out);
					}
					fragmentTransaction.show(searchFragment);
				}
				break;

			case OVERVIEW_INTERFACE:
			case MULTIMODAL_OVERVIEW_INTERFACE:
				if (overviewFragment != null) {
					overviewFragment.interfaceSwitcher = this;
					overviewFragment.mapOverlay = this;
					overviewFragment.mapHost = this;

					if (!removePrevious) {
						fragmentTransaction.setCustomAnimations(R.anim.slide_overview_in, R.anim.slide_overview_out, R.anim.slide_overview_in, R.anim.slide_overview_out);
					}
					fragmentTransaction.replace(R.id.fragment_overview, overviewFragment, "OverviewFragment");
					fragmentTransaction.show(overviewFragment);
				}
				break;

			case ROUTE_FINDER_INTERFACE:
				if (routeFinderFragment != null) {
					routeFinderFragment.mapInterface = this;
					routeFinderFragment.carInterface = this;
					routeFinderFragment.routeInfoListener = this;
					routeFinderFragment.host = this;

					if (!removePrevious) {
						fragmentTransaction.setCustomAnimations(R.anim.slide_overview_in, R.anim.slide_overview_out, R.anim.slide_overview_in, R.anim.slide_overview_out);
					}
					fragmentTransaction.replace(R.id.fragment_overview, routeFinderFragment, "NavigationHost");
					fragmentTransaction.show(routeFinderFragment);
				}
				break;

			case CAMERA_INTERFACE:
				if (!removePrevious) {
					if (cameraDetailFragment != null) {
						// Outside a restore a fresh camera fragment replaces the old one, in
						// reloadListeners too, so MEASURE_LAYOUT reaches only the current one;
						// during a restore the existing fragment is reused.
						reloadListeners.remove(cameraDetailFragment);
					}
					cameraDetailFragment = new CameraDetailFragment();

					addLayoutListener(cameraDetailFragment);
				}
				cameraDetailFragment.titleListener = this;
				cameraDetailFragment.mapListener = this;
				cameraDetailFragment.onStateChanged(interfaceData, removePrevious);

				if (!removePrevious) {
					// The pop animations are 0, so leaving the camera view through the back stack
					// runs no animation.
					fragmentTransaction.setCustomAnimations(R.anim.slide_overview_in, R.anim.slide_overview_out, 0, 0);
				}
				fragmentTransaction.replace(R.id.fragment_overview, cameraDetailFragment, "CameraDetailFragment");
				fragmentTransaction.show(cameraDetailFragment);
				break;

			case ITINERARY_INTERFACE:
				if (itineraryFragment != null) {
					itineraryFragment.routeListener = this;
					itineraryFragment.overlay = this;

					fragmentTransaction.replace(R.id.fragment_overview, itineraryFragment, "RouteItineraryFragment");
					fragmentTransaction.show(itineraryFragment);
				}
				break;

			default:
				break;
		}

		// History is recorded only for root switches and never during a restore.
		if (backStack && !removePrevious) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();

		// In car mode a selectedFc entry opens the embedded POI search in a second transaction,
		// committed after the main one.
		if (interfaceData.containsKey("selectedFc") && previousInterfaceType == carInterfaceType) {
			searchPoiFragment.overviewHost = this;
			searchPoiFragment.infoPanel = this;

			searchPoiFragment.onStateChanged(interfaceData, removePrevious);
			searchPoiFragment.callback = new PoiSearchCallback(this);

			final FragmentManager fragmentManager2 = getSupportFragmentManager();

			FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
			fragmentTransaction2.replace(R.id.search_poi_container, searchPoiFragment, "SearchPoiFragment");
			fragmentTransaction2.show(searchPoiFragment);
			fragmentTransaction2.commit();
			searchPoiFragment.onReload();
		}

		// Update and promo snackbars stay up only on the map and search screens.
		if (previousInterfaceType != InterfaceType.MAP_INTERFACE && previousInterfaceType != searchInterfaceType) {
			if (updateSnackbar != null && updateSnackbar.isShown()) {
				updateSnackbar.dismiss();
			}

			if (promoSnackbar != null && promoSnackbar.isShown()) {
				promoSnackbar.dismiss();
			}
		}

		// Listeners of these types are notified without a targetItem; other types keep it.
		switch (previousInterfaceType)
		{
			case CAR_INTERFACE:
			case SEARCH_INTERFACE:
			case CONGESTION_DETOUR_INTERFACE:
			case CONGESTION_OVERVIEW_INTERFACE:
				interfaceData.remove("targetItem");
				break;

			default:
				break;
		}

		// Listeners can read the type being shown from the data as its ordinal.
		interfaceData.putInt("mapInterfaceType", previousInterfaceType.ordinal());

		// Use the map center as search hint
		if (previousInterfaceType == searchInterfaceType) {
			// The centre of the map surface in pixels, e.g. a 1080×1920 surface gives (540, 960),
			// converted to WGS as the search hint. A null conversion leaves any earlier hint in
			// place.
			int centerX = mapFragment.surfaceView.viewWidth / 2;
			int centerY = mapFragment.surfaceView.viewHeight / 2;
			final WgsPosition wgsCoordinatePoint = NativeInterface.getScreenPosToWgs(new Point(centerX, centerY));

			if (wgsCoordinatePoint != null) {
				interfaceData.putParcelable("wgsHint", wgsCoordinatePoint);
			}
		}

		// Listeners for all interfaces hear first, then those registered for this type.
		for (StateListener stateListener : interfaceListeners.getAll(InterfaceType.ALL_INTERFACE)) {
			stateListener.onStateChanged(interfaceData, removePrevious);
		}

		for (StateListener stateListener : interfaceListeners.getAll(previousInterfaceType)) {
			stateListener.onStateChanged(interfaceData, removePrevious);
		}

		if (interfaceType == InterfaceType.CAR_INTERFACE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (!NativeInterface.getConfigValueB("map2.fullscreenCarMode")) {
				updateStatusBar();
			} else {
				enableImmersiveMode();
			}
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			updateStatusBar();
		}
		invalidateOptionsMenu();
		// Cleared so later rebuilds in this resumed session run removals and animations again.
		restoredState = false;

		// viewModel is set in onCreate, so this relies on onCreate having completed.
		viewModel.refresh();
	}

	public final void addLayoutListener(ReloadListener layoutUpdateCallback)
	{
		// Duplicates are ignored, so a fragment registered from several places still gets one
		// MEASURE_LAYOUT call.
		if (!reloadListeners.contains(layoutUpdateCallback)) {
			reloadListeners.add(layoutUpdateCallback);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// ActionBarDrawerToggle is told of configuration changes so its indicator stays in step
		// with the drawer.
		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Recorded first so the first onResumeFragments keeps restored fragments instead of
		// removing them.
		restoredState = savedInstanceState != null;
		try {
			// If initialize throws ListLoadException the method returns before any layout,
			// fragment or field is set up.
			initialize(savedInstanceState);
		} catch (ListLoadException startupException) {
			return;
		}
		setContentView(R.layout.map);

		// Recreate the renderer when the display density changed
		final Resources resources = getResources();
		// Pixels per dp from the display metrics: 100 dp on a density-2.0 screen is 200 px, giving
		// 2.0. The renderer is rebuilt only when the engine's stored ratio differs.
		final float densityRatio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, resources.getDisplayMetrics()) / 100.0f;

		if (NativeInterface.getDisplayDensityRatio() != densityRatio) {
			NativeInterface.setDisplayDensityRatio(densityRatio);
			NativeInterface.recreateMapRenderer();
		}

		if (NativeInterface.getConfigValueB("themeTime.auto")) {
			AppCompatDelegate.setDefaultNightMode(0);
		} else {
			// AppCompat night modes: 0 follows the time of day when themeTime.auto is set;
			// otherwise 2 forces night for "night" and 1 forces day for any other value.
			AppCompatDelegate.setDefaultNightMode(NativeInterface.getConfigValueS("themeTime").equals("night") ? 2 : 1);
		}

		viewModel = new ViewModelProvider(this).get(RouteModel.class);

		targetChooseMode = getIntent().getBooleanExtra("targetChoose", false);

		backStackTypes.clear();
		backStackData.clear();

		// getExtras() is null for an intent without extras, so an empty bundle takes its place.
		interfaceType = InterfaceType.Companion.fromOrdinal(getIntent().getIntExtra("mapInterfaceType", InterfaceType.MAP_INTERFACE.ordinal()));
		interfaceData = getIntent().getExtras();

		if (interfaceData == null) {
			interfaceData = new Bundle();
		}

		if (savedInstanceState != null) {
			// Saved state overrides the intent for the type, the data and both stacks, as written
			// by onSaveInstanceState.
			interfaceType = InterfaceType.Companion.fromOrdinal(savedInstanceState.getInt("mapInterfaceType", interfaceType.ordinal()));
			interfaceData = savedInstanceState.getParcelable("mapInterfaceData");

			final ArrayList<Integer> previousBackStack = savedInstanceState.getIntegerArrayList("backStackInterfaceType");
			backStackTypes.clear();

			if (previousBackStack != null) {
				for (int stackType : previousBackStack) {
					InterfaceType type = InterfaceType.MAP_INTERFACE;

					// Ordinals 0–11 map to types; 1, and any value outside the table, give
					// MAP_INTERFACE. onNewIntent uses the same table.
					switch (stackType) {
						case 0:
							type = InterfaceType.ALL_INTERFACE;
							break;

						case 1:
							break;

						case 2:
							type = InterfaceType.CAR_INTERFACE;
							break;

						case 3:
							type = InterfaceType.OVERVIEW_INTERFACE;
							break;

						case 4:
							type = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
							break;

						case 5:
							type = InterfaceType.CHOOSE_INTERFACE;
							break;

						case 6:
							type = InterfaceType.CAMERA_INTERFACE;
							break;

						case 7:
							type = InterfaceType.SEARCH_INTERFACE;
							break;

						case 8:
							type = InterfaceType.CONGESTION_OVERVIEW_INTERFACE;
							break;

						case 9:
							type = InterfaceType.ROUTE_FINDER_INTERFACE;
							break;

						case 10:
							type = InterfaceType.ITINERARY_INTERFACE;
							break;

						case 11:
							type = InterfaceType.CONGESTION_DETOUR_INTERFACE;
							break;
					}
					backStackTypes.add(type);
				}
			}
			// A missing list becomes empty, so backStackData is never null after this.
			backStackData = savedInstanceState.getParcelableArrayList("backStackInterfaceData");

			if (backStackData == null) {
				backStackData = new ArrayList<>();
			}
		}
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

		if (drawerLayout != null) {
			drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Side_bar, R.string.Side_bar)
			{
				@Override
				public void onDrawerOpened(View view) {
					super.onDrawerOpened(view);
					Map.this.invalidateOptionsMenu();
				}

				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					Map.this.invalidateOptionsMenu();
				}
			};
			// Register the toggle as drawer listener
			drawerLayout.addDrawerListener(drawerToggle);
			// ARGB 0x70000000 is black at about 44% opacity, drawn behind the open drawer.
			drawerLayout.setScrimColor(0x70000000);
		}
		searchView = (SearchView) findViewById(R.id.search_view);

		if (searchView != null) {
			searchView.setQueryHint(getString(R.string.Search) + " / " + getString(R.string.Navigate));
			searchView.clearFocus();

			final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

			if (searchManager != null) {
				searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
			}
		}
		slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		final FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// Each fragment is looked up by its tag first so an instance restored by the fragment
		// manager is reused; a new one is created only when none exists.
		if ((menuFragment = (MainMenuFragment)getSupportFragmentManager().findFragmentByTag("MenuFragment")) == null) {
			menuFragment = new MainMenuFragment();
		}
		MainMenuFragment menuFragment = this.menuFragment;
		// These registrations decide which StateListeners updateInterface notifies: ALL_INTERFACE
		// ones on every rebuild, the others only for their own type.
		interfaceListeners.add(InterfaceType.ALL_INTERFACE, menuFragment);

		if ((searchFragment = (TargetSearchFragment)getSupportFragmentManager().findFragmentByTag("SearchFragment")) == null) {
			searchFragment = new TargetSearchFragment();
		}
		searchFragment.setProductActionListener(this);
		searchFragment.setActionListener(this);

		if (searchFragment.getPagerAdapter() != null) {
			searchFragment.getPagerAdapter().setHandler(this);
		}
		searchFragment.setMainHost(this);
		searchFragment.updateResults();
		TargetSearchFragment searchFragment = this.searchFragment;
		interfaceListeners.add(InterfaceType.SEARCH_INTERFACE, searchFragment);

		if ((mapFragment = (AutozoomFragment)getSupportFragmentManager().findFragmentByTag("AutozoomFragment")) == null) {
			final AutozoomFragment newMapFragment = new AutozoomFragment();

			if (interfaceData != null) {
				newMapFragment.setArguments(interfaceData);
			}
			mapFragment = newMapFragment;
		}
		AutozoomFragment mapFragment = this.mapFragment;
		mapFragment.navigationController = this;
		mapFragment.boundsHandler = this;
		interfaceListeners.add(InterfaceType.ALL_INTERFACE, mapFragment);
		addLayoutListener(this.mapFragment);

		if ((mapControlsFragment = (MapControlsFragment)getSupportFragmentManager().findFragmentByTag("MapControlsFragment")) == null) {
			final MapControlsFragment newControlsFragment = new MapControlsFragment();

			if (interfaceData != null) {
				newControlsFragment.setArguments(interfaceData);
			}
			mapControlsFragment = newControlsFragment;
		}
		mapControlsFragment.viewportListener = this;
		mapControlsFragment.navigationHost = this;
		MapControlsFragment controlsFragment = mapControlsFragment;
		interfaceListeners.add(InterfaceType.ALL_INTERFACE, controlsFragment);

		// Map and controls hold each other as mapListener, so each can call the other without
		// going through this activity.
		mapFragment.mapListener = controlsFragment;
		controlsFragment.mapListener = mapFragment;

		if ((overviewFragment = (TargetOverviewFragment)getSupportFragmentManager().findFragmentByTag("OverviewFragment")) == null) {
			overviewFragment = new TargetOverviewFragment();
		}
		TargetOverviewFragment overviewFragment = this.overviewFragment;
		interfaceListeners.add(InterfaceType.OVERVIEW_INTERFACE, overviewFragment);
		addLayoutListener(overviewFragment);

		if ((cameraDetailFragment = (CameraDetailFragment)getSupportFragmentManager().findFragmentByTag("CameraDetailFragment")) == null) {
			cameraDetailFragment = new CameraDetailFragment();
		}
		addLayoutListener(cameraDetailFragment);

		if ((routeFinderFragment = (NavigationHost)getSupportFragmentManager().findFragmentByTag("NavigationHost")) == null) {
			routeFinderFragment = new NavigationHost();
		}
		// Map pin callbacks go to the route finder fragment.
		mapFragment.pinCallback = routeFinderFragment;
		interfaceListeners.add(InterfaceType.ROUTE_FINDER_INTERFACE, routeFinderFragment);
		addLayoutListener(this.routeFinderFragment);

		if ((quickBarFragment = (MapQuickBarFragment)getSupportFragmentManager().findFragmentByTag("QuickBarFragment")) == null) {
			quickBarFragment = new MapQuickBarFragment();
		}
		MapQuickBarFragment quickBarFragment = this.quickBarFragment;
		interfaceListeners.add(InterfaceType.CAR_INTERFACE, quickBarFragment);
		addLayoutListener(this.quickBarFragment);

		if ((congestionBarFragment = (CarFragment)getSupportFragmentManager().findFragmentByTag("CongestionBarFragment")) == null) {
			congestionBarFragment = new CarFragment();
		}
		CarFragment congestionBarFragment = this.congestionBarFragment;
		interfaceListeners.add(InterfaceType.CAR_INTERFACE, congestionBarFragment);
		addLayoutListener(this.congestionBarFragment);

		if ((congestionOverviewFragment = (CongestionOverviewFragment)getSupportFragmentManager().findFragmentByTag("CongestionOverviewFragment")) == null) {
			congestionOverviewFragment = new CongestionOverviewFragment();
		}
		CongestionOverviewFragment congestionOverviewFragment = this.congestionOverviewFragment;
		interfaceListeners.add(InterfaceType.CONGESTION_OVERVIEW_INTERFACE, congestionOverviewFragment);
		addLayoutListener(this.congestionOverviewFragment);

		if ((congestionDetourFragment = (CongestionDetourFragment)getSupportFragmentManager().findFragmentByTag("CongestionDetourFragment")) == null) {
			congestionDetourFragment = new CongestionDetourFragment();
		}
		addLayoutListener(congestionDetourFragment);
		CongestionDetourFragment congestionDetourFragment = this.congestionDetourFragment;
		interfaceListeners.add(InterfaceType.CONGESTION_DETOUR_INTERFACE, congestionDetourFragment);

		if ((realViewFragment = (RealViewFragment)getSupportFragmentManager().findFragmentByTag("RealViewFragment")) == null) {
			realViewFragment = new RealViewFragment();
		}
		addLayoutListener(realViewFragment);

		if ((searchPoiFragment = (PoiSearchFragment)getSupportFragmentManager().findFragmentByTag("SearchPoiFragment")) == null) {
			searchPoiFragment = new PoiSearchFragment();
			// Only a newly created POI fragment gets embedded set here.
			searchPoiFragment.embedded = true;
		}
		addLayoutListener(searchPoiFragment);

		if ((itineraryFragment = (ItineraryFragment)getSupportFragmentManager().findFragmentByTag("RouteItineraryFragment")) == null) {
			itineraryFragment = new ItineraryFragment();
		}
		addLayoutListener(itineraryFragment);
		routeItineraryContainer = findViewById(R.id.fragment_route_itinerary_container);

		if ((accessibilityFragment = (AccessibilityNavigatorFragment)getSupportFragmentManager().findFragmentByTag("AccessibilityNavigatorFragment")) == null) {
			accessibilityFragment = new AccessibilityNavigatorFragment();
		}

		// On first start the drawer is locked closed until onGuideFinished unlocks it, and a guide
		// fragment is added only when none was restored.
		if (getIntent().hasExtra("isFirstStart") && getIntent().getBooleanExtra("isFirstStart", false)) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			if ((userGuideFragment = (UserGuideFragment)getSupportFragmentManager().findFragmentByTag("UserGuideFragment")) == null) {
				userGuideFragment = new UserGuideFragment();
				fragmentTransaction.replace(R.id.fragment_user_guide, userGuideFragment, "UserGuideFragment");
			}
		}

		// Containers are filled only on a fresh start; after recreation the fragment manager has
		// already put them back. The car bar and search start hidden either way.
		if (savedInstanceState == null) {
			fragmentTransaction.replace(R.id.menu_drawer, this.menuFragment, "MenuFragment");
			fragmentTransaction.replace(R.id.fragment_map, this.mapFragment, "AutozoomFragment");
			fragmentTransaction.replace(R.id.fragment_map_controls, this.mapControlsFragment, "MapControlsFragment");
			fragmentTransaction.replace(R.id.fragment_congestion_bar, this.congestionBarFragment, "CongestionBarFragment");
			fragmentTransaction.replace(R.id.fragment_search, searchFragment, "SearchFragment");
		}
		fragmentTransaction.hide(this.congestionBarFragment);
		fragmentTransaction.hide(searchFragment);
		fragmentTransaction.commit();

		FragmentManager fragmentManager2 = getSupportFragmentManager();

		fragmentManager2.addOnBackStackChangedListener(backStackListener);

		// Each flag is read and then removed from the intent so it acts once even if the same
		// intent is seen again.
		if (getIntent().hasExtra("requestPermissions")) {
			requestPermissionsPending = getIntent().getBooleanExtra("requestPermissions", false);
			getIntent().removeExtra("requestPermissions");
		}

		if (getIntent().hasExtra("rateAppQuestion")) {
			rateAppPending = getIntent().getBooleanExtra("rateAppQuestion", false);
			getIntent().removeExtra("rateAppQuestion");
		}

		if (getIntent().hasExtra("continueRouteQuestion")) {
			continueRoutePending = getIntent().getBooleanExtra("continueRouteQuestion", false);
			getIntent().removeExtra("continueRouteQuestion");
		}

		// Reattach listeners to restored dialogs
		MessageDialogFragment messageBox;

		if ((messageBox = (MessageDialogFragment)getSupportFragmentManager().findFragmentByTag("continueLastTripMessageBox")) != null) {
			messageBox.positiveListener = continueDialogListener;
			messageBox.negativeListener = exitDialogListener;
		}

		if ((messageBox = (MessageDialogFragment)getSupportFragmentManager().findFragmentByTag("exitAppExtendedMessageBox")) != null) {
			messageBox.positiveListener = exitAppListener;
			messageBox.negativeListener = exitDialogListener;
		}

		if ((messageBox = (MessageDialogFragment)getSupportFragmentManager().findFragmentByTag("exitAppMessageBox")) != null) {
			messageBox.positiveListener = exitAppListener;
		}

		if ((messageBox = (MessageDialogFragment)getSupportFragmentManager().findFragmentByTag("homeTargetMessageBox")) != null) {
			messageBox.positiveListener = homeTargetListener;
		}

		if ((messageBox = (MessageDialogFragment)getSupportFragmentManager().findFragmentByTag("homeTargetSelectedMessageBox")) != null) {
			messageBox.positiveListener = homeSelectedListener;
		}
		final SharedPreferences globalSettings = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
		final boolean prefsFcdAccept = globalSettings.getBoolean("fcd_accept", false);

		final boolean prefsFcdEnable = NativeInterface.getConfigValueB("live.enable");

		// The live-data consent dialog appears while live.enable is on and no consent was saved;
		// turning live.enable off resets consent, so it is asked again when re-enabled.
		if (prefsFcdEnable && !prefsFcdAccept) {
			final MessageDialogFragment fcdDialog = MessageDialogFragment.newInstanceWithTitle(getString(R.string.FcdMessage), getString(R.string.FcdTitle), 7);
			fcdDialog.positiveListener = new FcdAcceptDialogListener(globalSettings);
			fcdDialog.show(getSupportFragmentManager(), "messageBox");
		} else if (!prefsFcdEnable) {
			final SharedPreferences.Editor editor = globalSettings.edit();
			editor.putBoolean("fcd_accept", false);
			editor.apply();
		}
		refreshTask = new FullscreenCheckTask(this);

		refreshTimer = new Timer();
		// Runs at once and then every 5000 ms on the timer's own thread.
		refreshTimer.scheduleAtFixedRate(refreshTask, 0L, 5000L);
	}

	/** Before a target chosen in another renderer's screen (3D buildings) is shown: the engine draws the map again. */
	public static void prepareForSelection() {
		NativeInterface.recreateMapRenderer();
	}

	/**
	 * Checks on each tick whether fullscreen car mode lost its fullscreen state and restores it
	 * after two consecutive ticks. Holds the activity through a WeakReference, so the timer does
	 * not keep it reachable.
	 */
	public static class FullscreenCheckTask extends TimerTask
	{
		public final WeakReference<Map> mapRef;
		public boolean firstTick = true;

		public FullscreenCheckTask(Map activity)
		{
			mapRef = new WeakReference<>(activity);
		}

		@Override
		public void run()
		{
			final Map activity = mapRef.get();

			if (activity == null) {
				return;
			}
			final View decorView = activity.getWindow().getDecorView();
			// True when the window's system UI has the fullscreen flag, meaning the status bar is
			// hidden.
			final boolean currentVisibility = (decorView.getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

			// Restore fullscreen car mode if the system bars stayed visible for a whole tick
			if (activity.interfaceType == InterfaceType.CAR_INTERFACE && !currentVisibility && NativeInterface.getConfigValueB("map2.fullscreenCarMode")) {
				// The first tick without fullscreen only arms the check; a second consecutive tick
				// posts MapRefreshRunnable. Example at the 5 s period: bars appear at 0 s, the
				// tick at 2 s arms, the tick at 7 s refreshes. Any tick in another state re-arms
				// from the start.
				if (firstTick) {
					firstTick = false;
				} else {
					// run executes on the timer thread, so the view work is posted to the UI
					// thread.
					activity.runOnUiThread(new MapRefreshRunnable(activity));
				}
			} else {
				firstTick = true;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// cancel stops future runs and purge drops the cancelled task from the timer's queue.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
		}
		final FragmentManager fragmentManager = getSupportFragmentManager();

		fragmentManager.removeOnBackStackChangedListener(backStackListener);

		if (drawerLayout != null && drawerToggle != null) {
			drawerLayout.removeDrawerListener(drawerToggle);
		}

		if (searchView != null) {
			searchView.setOnQueryTextFocusChangeListener(null);
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		if (intent == null) {
			return;
		}
		boolean localeChanged = false;

		// A locale reload request restarts the activity only when the stored language differs from
		// the current configuration's first locale.
		if (intent.getBooleanExtra("reloadLocale", false))
		{
			intent.removeExtra("reloadLocale");

			final SharedPreferences preferences = getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE);
			final String newLanguage = preferences.getString("language", "");

			if (!newLanguage.isEmpty()) {
				// The stored tag splits on underscores: "de" gives Locale("de"), "pt_BR" gives
				// Locale("pt", "BR"), and three parts add a variant; more parts give no locale and
				// no restart.
				final String[] languageTags = newLanguage.split("_");
				Locale newLocale = null;

				if (languageTags.length == 1) {
					newLocale = new Locale(languageTags[0]);
				} else if (languageTags.length == 2) {
					newLocale = new Locale(languageTags[0], languageTags[1]);
				} else if (languageTags.length == 3) {
					newLocale = new Locale(languageTags[0], languageTags[1], languageTags[2]);
				}
				final Configuration currentConfig = getResources().getConfiguration();

				// Restart the activity when the configured language differs
				if (newLocale != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? !currentConfig.getLocales().get(0).equals(newLocale) : !currentConfig.locale.equals(newLocale)))
				{
					finish();
					startActivity(getIntent());

					localeChanged = true;
				}
			}

			// After a restart nothing else in the intent is handled.
			if (localeChanged) {
				return;
			}
		}

		// A system search intent puts the query into the field and switches to search as root
		// unless already there; without a search view the intent is ignored.
		if ("android.intent.action.SEARCH".equals(intent.getAction())) {
			final String query = intent.getStringExtra("query");

			if (searchView != null) {
				searchView.setQuery(query, false);

				if (interfaceType != InterfaceType.SEARCH_INTERFACE) {
					onProductUpdated(InterfaceType.SEARCH_INTERFACE, null, true);
				}
			}
			return;
		}

		// The extra defaults to the current type's ordinal and then maps through the same table as
		// onCreate.
		final int typeOrdinal = intent.getIntExtra("mapInterfaceType", interfaceType.ordinal());
		InterfaceType type = InterfaceType.MAP_INTERFACE;

		switch (typeOrdinal) {
			case 0:
				type = InterfaceType.ALL_INTERFACE;
				break;

			case 1:
				break;

			case 2:
				type = InterfaceType.CAR_INTERFACE;
				break;

			case 3:
				type = InterfaceType.OVERVIEW_INTERFACE;
				break;

			case 4:
				type = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
				break;

			case 5:
				type = InterfaceType.CHOOSE_INTERFACE;
				break;

			case 6:
				type = InterfaceType.CAMERA_INTERFACE;
				break;

			case 7:
				type = InterfaceType.SEARCH_INTERFACE;
				break;

			case 8:
				type = InterfaceType.CONGESTION_OVERVIEW_INTERFACE;
				break;

			case 9:
				type = InterfaceType.ROUTE_FINDER_INTERFACE;
				break;

			case 10:
				type = InterfaceType.ITINERARY_INTERFACE;
				break;

			case 11:
				type = InterfaceType.CONGESTION_DETOUR_INTERFACE;
				break;
		}

		// addToBackStack decides isRoot, but the history was just cleared, so only the current
		// screen can be pushed, and it is pushed with empty data because clearBackStack replaced
		// interfaceData.
		final boolean isRoot = intent.getBooleanExtra("addToBackStack", false);

		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.START);
		}
		clearBackStack();
		onProductUpdated(type, intent.getExtras(), isRoot);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// The drawer toggle gets the first chance at the item.
		if (drawerToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}

		if (menuItem.getItemId() == android.R.id.home) {
			// Up navigation first undoes per-type engine state: waypoints and coarse routes for
			// the route finder, focus and the itinerary item for the itinerary, the pending avoid
			// for the congestion overview.
			switch (interfaceType)
			{
				case ROUTE_FINDER_INTERFACE:
					NativeInterface.clearWaypoints();
					NativeInterface.clearCoarseRoutes(true);
					break;

				case ITINERARY_INTERFACE:
					NativeInterface.clearFocus();
					NativeInterface.showItineraryItem(-1, 0);
					break;

				case CONGESTION_OVERVIEW_INTERFACE:
					NativeInterface.cancelAvoid();
					break;

				default:
					break;
			}

			// With no history and a caller waiting for a result, Up cancels back to it; otherwise
			// history is dropped, the search field cleared, and congestion screens return to car
			// mode while every other type returns to the map.
			if (backStackTypes.isEmpty() && getCallingActivity() != null) {
				setResult(RESULT_CANCELED);

				finish();
			} else {
				clearBackStack();

				if (searchView != null) {
					searchView.clearFocus();
					searchView.setQuery(null, true);
				}

				switch (interfaceType)
				{
					case CONGESTION_DETOUR_INTERFACE:
					case CONGESTION_OVERVIEW_INTERFACE:
						onProductUpdated(InterfaceType.CAR_INTERFACE, null, false);
						break;

					default:
						onProductUpdated(InterfaceType.MAP_INTERFACE, null, false);
						break;
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onPause()
	{
		// The engine is paused before the base class.
		NativeInterface.onPause();

		super.onPause();

		// Paired with the registrations in onResume; broadcasts sent while paused are not
		// received.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(nativeReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(promoReceiver);
		NativeInterface.setConfigValueB("voice.tts.enable", false, true);

		// Callbacks are detached so dismissals while paused do not change the notification
		// settings; showUpdateNotification, onStart and onProductUpdated attach them again.
		if (updateSnackbar != null) {
			updateSnackbar.removeCallback(updateCallback);
		}

		if (premiumSnackbar != null) {
			premiumSnackbar.removeCallback(premiumCallback);
		}
		// Makes the next onResumeFragments rebuild with removePrevious true.
		restoredState = true;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		if (drawerToggle != null) {
			drawerToggle.syncState();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) {
			case 50:
				// Request 50 comes from onStart. On a fine-location grant each existing location
				// client is removed and rebuilt: GPS only if the GPS provider is enabled, fused
				// reusing or creating the shared instance. Tags other than these two are removed
				// and not added back.
				for (int i = 0; i < permissions.length; ++i) {
					switch (permissions[i]) {
						case Manifest.permission.ACCESS_FINE_LOCATION: {
							if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
								final LocationProvider locationProvider = LocationProvider.getInstance();

								// Copy the clients to avoid concurrent modification
								HashMap<String, Object> clients;

								// The copy is taken under clientsLock and the loop walks the copy,
								// since removeClient and addClient change the provider's own map.
								synchronized (locationProvider.clientsLock)
								{
									clients = new HashMap<>(locationProvider.clients);
								}

								for (String clientTag : clients.keySet()) {
									locationProvider.removeClient(clientTag);

									switch (clientTag) {
										case "LOCATION_CLIENT_GPS":
											if (locationProvider.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
												locationProvider.addClient(new GpsLocationProvider(InstallerConfig.appContext), clientTag);
											}
											break;

										case "LOCATION_CLIENT_FUSED":
											if (FusedLocationProvider.instance == null) {
												FusedLocationProvider.instance = new FusedLocationProvider(InstallerConfig.appContext);
											}
											locationProvider.addClient(FusedLocationProvider.instance, clientTag);
											break;
									}
								}
							}
							break;
						}
					}
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		final IntentFilter nativeIntentFilter = new IntentFilter();
		// Each action added here has a matching case in nativeReceiver.
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.CAMERA_DOWNLOADED");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.AVOID_CHANGED");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.ROUTE_PROBE_CHANGED");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.VARIANT_CHANGED");

		nativeIntentFilter.addAction("com.evritro.NativeReceiver.CONGESTION_CHANGED");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.SPEED_DATA_CHANGED");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.MEASURE_LAYOUT");

		nativeIntentFilter.addAction("com.evritro.NativeReceiver.RADAR_ANNOUNCED");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.ROUTE_PROGRESS");

		nativeIntentFilter.addAction("com.evritro.NativeReceiver.SHOW_REAL_VIEW");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.HIDE_REAL_VIEW");

		nativeIntentFilter.addAction("com.evritro.NativeReceiver.SHOW_LANE_ASSISTANT");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.HIDE_LANE_ASSISTANT");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.LOGIN_UPDATE");

		nativeIntentFilter.addAction("com.evritro.NativeReceiver.ROUTE_POSITION_CHANGED");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.CAR_VISIBILITY_CHANGED");

		nativeIntentFilter.addAction("com.evritro.NativeReceiver.PRODUCT_UPDATE_AVAILABLE");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.MAP_THEME_CHANGED");

		nativeIntentFilter.addAction("com.evritro.NativeReceiver.SIMULATION_END");
		nativeIntentFilter.addAction("com.evritro.NativeReceiver.CURRENT_JOURNEY_END");

		LocalBroadcastManager.getInstance(this).registerReceiver(nativeReceiver, nativeIntentFilter);

		final IntentFilter promoIntentFilter = new IntentFilter();
		promoIntentFilter.addAction("promoTextNotification");

		LocalBroadcastManager.getInstance(this).registerReceiver(promoReceiver, promoIntentFilter);
		// Volume keys control the audio stream type read from the voice configuration.
		setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"));
		NativeInterface.onResume(getApplicationContext(), this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// The type and each stacked type are stored as ordinals, matching the tables onCreate uses
		// to read them back.
		savedInstanceState.putInt("mapInterfaceType", interfaceType.ordinal());
		savedInstanceState.putParcelable("mapInterfaceData", interfaceData);
		savedInstanceState.putParcelableArrayList("backStackInterfaceData", backStackData);

		final ArrayList<Integer> serializableStackTypes = new ArrayList<>();

		for (InterfaceType backStackType : backStackTypes) {
			serializableStackTypes.add(backStackType.ordinal());
		}
		savedInstanceState.putIntegerArrayList("backStackInterfaceType", serializableStackTypes);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// At most one startup prompt per onStart, in priority order: missing maps, then location
		// permission, then rating, then continuing the last route. A flag is cleared only when its
		// turn comes, so one skipped by an earlier prompt waits for a later onStart.
		final int mapCount = NativeInterface.numberOfMapsByFilesystem();

		if (mapCount == 0) {
			final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithTitle(getString(R.string.You_need_to_download_at_least_one_map_), getString(R.string.Maps_data), 4);

			dialog.positiveListener = new DownloadContentDialogListener(this);
			dialog.negativeListener = NoOpDialogListener.instance;
			dialog.show(getSupportFragmentManager(), "importantUpdateMessageBox");
		} else if (requestPermissionsPending) {
			requestPermissionsPending = false;

			final ArrayList<String> requestRationale = new ArrayList<>();

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestRationale.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}

			if (!requestRationale.isEmpty()) {
				// The result returns to onRequestPermissionsResult under request code 50.
				ActivityCompat.requestPermissions(this, requestRationale.toArray(new String[0]), 50);
			}
		} else if (rateAppPending) {
			rateAppPending = false;

			if (!"com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType())) {
				final RatingFragment dialog = new RatingFragment();
				dialog.show(getSupportFragmentManager(), "rateAppMessageBox");
			}
		} else if (continueRoutePending) {
			continueRoutePending = false;

			// For vitkovice.secu an unfinished trip is always stopped and cleared without asking.
			if ("com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType())) {
				stopNavigationAndClear();
			} else {
				final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithTitle(getString(R.string.The_last_trip_was_not_ended__Do_you_want_to_continue_in_navigation_), getString(R.string.Route), 5);
				dialog.positiveListener = continueDialogListener;
				dialog.negativeListener = exitDialogListener;
				dialog.show(getSupportFragmentManager(), "continueLastTripMessageBox");
			}
		}

		if (NativeInterface.isProductUpdateAvailable()) {
			showUpdateNotification();
		}
		final View view = getInterfaceView(InterfaceType.ALL_INTERFACE);
		// The premium snackbar is rebuilt on each start against the current anchor view, with
		// message and action chosen per project; the visibility rule matches the one in
		// onProductUpdated.
		boolean isOverlayNotificationVisible = interfaceType == InterfaceType.CAR_INTERFACE && NativeSerialCodes.isActivated() && NativeSerialCodes.isExpiredTimebomb();

		switch (NativeInterface.getAppInfoProjectType()) {
			case "com.evritro.project.vitkovice.aaa":
				isOverlayNotificationVisible = interfaceType == InterfaceType.CAR_INTERFACE && NativeSerialCodes.isExpiredTimebomb();

				premiumSnackbar = Snackbar.make(view, !NativeSerialCodes.isActivated() ? R.string.activate_trial_premium_period : R.string.premium_period_expired, Snackbar.LENGTH_INDEFINITE);
				premiumSnackbar.setAction(NativeSerialCodes.isActivated() ? getString(R.string.Buy) : getString(R.string.Activate), new PurchaseClickListener2(this));
				break;

			case "com.evritro.project.truetrac":
			case "com.evritro.project.vitkovice.secu":
				isOverlayNotificationVisible = interfaceType == InterfaceType.CAR_INTERFACE && NativeSerialCodes.isExpiredTimebomb();

				premiumSnackbar = Snackbar.make(view, "com.evritro.project.vitkovice.secu".equals(NativeInterface.getAppInfoProjectType()) ? R.string.activate_premium_licence : R.string.activate_premium_with_trial_period_of_realtime_traffic, Snackbar.LENGTH_INDEFINITE);
				premiumSnackbar.setAction(getString(R.string.Activate), new TrialDialogClickListener(this));
				break;

			default:
				if (premiumSnackbar != null) {
					premiumSnackbar.removeCallback(premiumCallback);
				}
				premiumSnackbar = Snackbar.make(view, R.string.premium_period_expired, Snackbar.LENGTH_INDEFINITE);
				premiumSnackbar.setAction(getString(R.string.OK), NoOpClickListener.instance);
				break;
		}

		if (isOverlayNotificationVisible) {
			if (NativeInterface.getConfigValueB("products.trialPremiumExpiredNotificationEnabled")) {
				premiumSnackbar.addCallback(premiumCallback);
				premiumSnackbar.show();
			}
		} else if (premiumSnackbar.isShown()) {
			premiumSnackbar.dismiss();
		}
	}

	@Override
	public void onActivated()
	{
		// The interface is rebuilt and then the activity recreated, so onCreate runs again from
		// saved state.
		updateInterface(false, false, false);
		recreate();
	}
}
