package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;
import app.base.WaypointItem;
import app.base.WaypointStorage;
import app.installer.InstallerConfig;
import app.installer.StateListener;

import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment that shows an icon and the number of waypoints.
 */
public class WaypointsBadgeFragment extends BaseFragment implements StateListener {
    /**
     * The host activity.
     */
    public WaypointsBadgeHost host;
    /**
     * The waypoints storage that contains the current waypoints.
     */
    public WaypointStorage waypoints;
    /**
     * The number of waypoints.
     */
    public int count = 0;
    /**
     * The icon view.
     */
    public View iconView;
    /**
     * The icon overlay TextView.
     */
    public TextView iconOverlay;
    /**
     * The count TextView.
     */
    public TextView countText;


    public WaypointsBadgeFragment() {
    }

    @Override
    public void onDetach() {
        // The host is dropped so the detached fragment keeps no activity reference.
        host = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnClickListener(new ResetClickListener(this));
        iconView = view.findViewById(R.id.waypoints_icon);
        iconOverlay = view.findViewById(R.id.icon_overlay);
        countText = view.findViewById(R.id.waypoints_count);
        // The storage is re-created here if onDestroyView released it, so the first count comes
        // from stored waypoints.
        if (waypoints == null) {
            waypoints = new WaypointStorage(InstallerConfig.appContext);
        }
        count = countWaypoints(waypoints);
        updateCount(count);
    }

    @Override
    public void onStateChanged(Bundle bundle, boolean needsRefresh) {
        // After onDestroyView releases the storage, a state change re-creates it from the
        // application context.
        if (waypoints == null) {
            waypoints = new WaypointStorage(InstallerConfig.appContext);
        }
        count = countWaypoints(waypoints);
        updateCount(count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (waypoints == null) {
            waypoints = new WaypointStorage(InstallerConfig.appContext);
        }
    }

    /**
     * Calculates the number of waypoints in the given storage.
     *
     * @param storage The data
     * @return The number of entries
     */
    public final int countWaypoints(WaypointStorage storage) {
        // This checks the field, not the parameter. It returns 0 once the storage has been
        // released, even when a storage is passed in.
        if (waypoints == null) {
            return 0;
        }
        // From here on, waypoints is the local list and shadows the field.
        List<WaypointItem> waypoints = storage != null ?
            Arrays.asList(storage.loadWaypoints()) :
            new ArrayList<WaypointItem>();
        int result = 0;
        for (WaypointItem i : waypoints) {
            // Only entries with a non-zero id and status 0 count. Ids [5, 0, 7] with statuses [0,
            // 0, 1] give 1.
            if (i.id != 0 && i.status == 0) {
                result++;
            }
        }
        return result;
    }

    /**
     * Updates the icon and {@link #countText} to show the number of waypoints.
     * Does nothing if the fragment is not yet initialized.
     *
     * @param count The number of waypoints
     */
    public final void updateCount(int count) {
        // onStateChanged can run before the views exist or after detach. In that case only the
        // count field keeps the value.
        if (!isAdded() || iconView == null || iconOverlay == null) {
            //Fragment is not added or its views are not yet initialized
            return;
        }
        // The icon is hidden at zero, but the overlay still receives "0".
        iconView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        iconOverlay.setText(String.valueOf(count));
        if (countText != null) {
            if (count > 0) {
                // count is passed twice: once to pick the plural form and once as the format
                // argument.
                countText.setText(getResources().getQuantityString(R.plurals.numberOfWaypoints, count, count));
            } else {
                countText.setText(getString(R.string.No_waypoints));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collapsed_waypoints, container, false);
    }

    @Override
    public void onDestroyView() {
        // Dropping the context releases the storage. onStateChanged or onCreate builds a new one.
        if (waypoints != null) {
            waypoints.context = null;
            waypoints = null;
        }
        super.onDestroyView();
    }

    /**
     * Interface to be implemented by host activities.
     */
    public interface WaypointsBadgeHost {
    }
}
