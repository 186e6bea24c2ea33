/*
 * Drives a spoken-accessibility navigation screen from the native navigation layer. The lifecycle
 * methods own the timing. onResume starts a self-reposting refreshTask on the shared handler and
 * speaks a start hint with TTS switched on only briefly, and onPause removes that task and turns
 * TTS off. onViewCreated wires the maneuver text, accuracy, mute and re-route views and fills the
 * maneuver at once. After that, updateManeuver rewrites the text and its content description from
 * the current route or itinerary. onCreate must run before any click, since it installs the
 * listeners the click handlers check.
 */
package app.ui;

import androidx.fragment.app.FragmentTransaction;

import app.installer.InstallerConfig;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.location.LocationProvider;
import app.base.navigator.NavigatorActionHandler;
import app.base.navigator.PostRefindTask;

import com.evritro.common.RouteWaypointItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Accessibility navigation screen: shows the current maneuver, refreshes it every 5 seconds from
 * onResume until onPause, and offers accuracy, mute and re-route buttons.
 */
public class AccessibilityNavigatorFragment extends Fragment {

    public static interface ItineraryClickListener {}

    public static interface NavigatorActionListener {}

	public ItineraryClickListener itineraryListener = null;
	public NavigatorActionListener navigatorListener = null;
	public RouteDetailFragment itineraryFragment;
	public TextView maneuverText;
	/**
	 * Shared by refreshTask and the lifecycle methods. removeCallbacks on this same instance is
	 * what stops the loop, so the task has to be posted here and nowhere else.
	 */
	public final Handler handler = new Handler();
    /**
     * Each run reposts itself, so the single post in onResume keeps the maneuver updating until
     * onPause removes it.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateManeuver();
            // Run this task again in 5 seconds
            handler.postDelayed(this, 5000L);
        }
    };
    public static final int initialDelay = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh loop so that updateManeuver no longer runs while the fragment is
        // paused.
        handler.removeCallbacks(refreshTask);
        // TTS is switched off on pause whether the start hint or something else turned it on.
        if(InstallerConfig.sessionHolder.ttsEnabled)
            InstallerConfig.sessionHolder.ttsEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a repeated onResume call from running two refresh loops at once.
        handler.removeCallbacks(refreshTask);
        // The first refresh comes 5 seconds after resume; onViewCreated does the immediate fill.
        handler.postDelayed(refreshTask, 5000L);
        
        final String navMessage = NativeInterface.getStartRouteAccessibilityHint();
        // An empty hint skips both the speech and the delayed TTS reset.
        if (!navMessage.isEmpty()) {
            // TTS is enabled just before speaking and disabled again by the delayed task below,
            // which gives the hint a 5-second window.
            InstallerConfig.sessionHolder.ttsEnabled = true;
            InstallerConfig.sessionHolder.speak(navMessage, 0, null);
            // A separate Handler is used, and onPause removes only refreshTask, so this reset still
            // runs after onPause.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InstallerConfig.sessionHolder.ttsEnabled = false;
                }
            }, 5000L);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance, with its listeners and handler, is kept across configuration changes
		// instead of being recreated.
		setRetainInstance(true);
		// The click handlers do nothing while these are null. The accuracy, mute and re-route
		// handlers cast navigatorListener to NavigatorActionHandler, so it must stay that type.
		navigatorListener = new NavigatorActionHandler();
		itineraryListener = new ItineraryClickListener() {};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_accessibility_navigator, container,
		        false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		maneuverText = (TextView)view.findViewById(R.id.current_maneuver);
		// Each view is optional, and a layout without it simply gets no listener for it.
		if (maneuverText != null) {
            maneuverText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itineraryListener != null) {
                        // The itinerary fragment is looked up by its tag and reused
                        AccessibilityNavigatorFragment fragment = AccessibilityNavigatorFragment.this;
                        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                        // Looking the fragment up by tag reuses an already added itinerary, so
                        // repeated taps toggle one instance instead of stacking new ones.
                        fragment.itineraryFragment = (RouteDetailFragment) fragment.getChildFragmentManager().findFragmentByTag("AccessibilityRouteItineraryFragment");
                        if (fragment.itineraryFragment == null) {
                            fragment.itineraryFragment = new RouteDetailFragment();
                        }
                        // A visible itinerary is hidden. Otherwise it is placed into gesture_area
                        // under the same tag used for the lookup, so the next tap finds it.
                        if (fragment.itineraryFragment.isVisible()) {
                            transaction.hide(fragment.itineraryFragment);
                        } else {
                            transaction.replace(R.id.gesture_area, fragment.itineraryFragment,
                                    "AccessibilityRouteItineraryFragment");
                            transaction.show(fragment.itineraryFragment);
                        }
                        transaction.commit();
                    }
                }
            });
            // Fills the maneuver right away, since refreshTask first runs only 5 seconds after
            // onResume.
            updateManeuver();
		}
		
		View positionAccuracy = view.findViewById(R.id.position_accuracy);
		if (positionAccuracy != null) {
		    positionAccuracy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigatorListener != null) {
                        Objects.requireNonNull((NavigatorActionHandler)navigatorListener);
                        Location location = LocationProvider.getInstance().getLastLocation();
                        // Without a last fix, or without an accuracy value, nothing is spoken.
                        if (location != null && location.hasAccuracy()) {
                            // Math.nextUp nudges the float just above its value and the int cast
                            // drops the fraction, so 12.7 becomes "12m" and 8.0 becomes "8m".
                            String accuracy = String.valueOf((int) Math.nextUp(location.getAccuracy())) + "m";
                            InstallerConfig.sessionHolder.speak(String.format(InstallerConfig.appContext.getString(R.string.Accuracy_of_your_position_is___),
                                    accuracy), 1, null);
                        }
                    }
                }
            });
		}
		
		final Button mute = (Button)view.findViewById(R.id.mute);
		if (mute != null) {
	        mute.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (navigatorListener != null) {
	                    Objects.requireNonNull((NavigatorActionHandler)navigatorListener);
	                    NativeInterface.setSoundEnabled(!NativeInterface.getSoundEnabled());
	                    // The label follows the sound.volume.allOn config value read after the
	                    // toggle, not getSoundEnabled. True shows the mute text and false shows
	                    // the unmute text.
	                    if (NativeInterface.getConfigValueB("sound.volume.allOn"))
	                        mute.setText(getString(R.string.Mute_navigation_instructions));
	                    else 
	                        mute.setText(getString(R.string.Unmute_navigation_instructions));
	                }
	            }
	        });
	        // Sets the initial label by the same rule the click handler uses.
	        if (NativeInterface.getConfigValueB("sound.volume.allOn"))
	            mute.setText(getString(R.string.Mute_navigation_instructions));
	        else 
	            mute.setText(getString(R.string.Unmute_navigation_instructions));
		}
		
		View refind = view.findViewById(R.id.refind);
	    if (refind != null) {
	        refind.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (navigatorListener != null) {
	                    NavigatorActionHandler actionHandler = (NavigatorActionHandler)navigatorListener;
	                    Objects.requireNonNull(actionHandler);
	                    NativeInterface.refindRoute(0);
	                    // A new Handler runs PostRefindTask 3 seconds after the route search
	                    // starts. onPause does not remove it.
	                    new Handler().postDelayed(new PostRefindTask(actionHandler), 3000L);
	                }
	            }
	        });
	    }
	}

    /**
     * Reads the route from NativeInterface on every call. A null or empty route leaves the text as
     * it was.
     */
    public final void updateManeuver() {
        final ArrayList<RouteWaypointItem> routePoints = NativeInterface
                .getCurrentRoute();
        if (routePoints != null && !routePoints.isEmpty()) {
            final RouteWaypointItem first = routePoints.get(0);
            // The itinerary is consulted only when the first waypoint's Mode differs from 100.
            // Otherwise, or when the itinerary is null or empty, the waypoint's own ToName and
            // Notes are shown.
            if (first.Mode != 100) {
                final ListItem[] itineraryItems = NativeInterface.getItinerary(
                        NativeInterface.getRouteVersion(), -1);
                if (itineraryItems != null && itineraryItems.length > 0) {
                    final ListItem wp = itineraryItems[0];
                    final String maneuver = wp.description.name;
					// The spoken form joins the item's description, the turn text for its extra
					// value and its name. For example, description "200 m" and name "Main" give
					// "Za 200 m <turn text> do ulice Main.".
					final String spoken = "Za " + wp.description.description + " "
                   		 + RouteDetailFragment.getTurnText(wp.description.extra)
                   		 + " do ulice " + wp.description.name + ".";
                    if (maneuverText != null) {
                        maneuverText.setText(maneuver);
                        maneuverText.setContentDescription(spoken);
                    }
                    // Returning here keeps the waypoint fallback below from overwriting the
                    // itinerary text.
                    return;
                }
            }
            if (maneuverText != null) {
                maneuverText.setText(first.ToName);
                maneuverText.setContentDescription(first.Notes);
            }
        }
    }
    
}
