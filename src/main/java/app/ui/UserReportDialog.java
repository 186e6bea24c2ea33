/*
 * Lets the user send a report of a chosen type, with a message, for the current location. On first
 * creation the dialog starts TargetLookupTask: its onStart captures the last known position and
 * bearing, and the background lookup turns that position into a named place shown in the dialog.
 * The Send button gets no listener from the builder; DialogShowListener2 receives the dialog once
 * it is shown. UserReportTask sends the values it was built with, and its integer status appears
 * as a toast, with the dialog closing only on success. The instance is retained, and both task
 * callbacks are cleared on detach and restored on attach.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import app.base.BaseDialogFragment;
import app.base.BaseSearchTask;
import app.base.location.LocationProvider;
import app.installer.DataCallback;

public class UserReportDialog extends BaseDialogFragment {

    /**
     * Status 0 from the send is the only result that closes the dialog.
     */
    public static final int STATUS_OK = 0;

    public View rootView;

    public EditText messageEdit;

    public TextView locationText;

    public RadioGroup typeGroup;

    public ProgressBar progressBar;

    public UserReportTask reportTask;

    public TargetLookupTask targetTask;

    public TargetItem target;

    public WgsPosition position;

    /**
     * Captured together with position in the lookup's onStart.
     */
    public double bearing;

    public int selectedType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Gives listeners back to tasks after a retained instance moves to a new activity;
        // onDetach clears them.
        if(reportTask != null) reportTask.setCallback(statusListener);

        if(targetTask == null) return;
        targetTask.setCallback(targetListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        rootView = inflater.inflate(R.layout.fragment_user_report, null);
        messageEdit = rootView.findViewById(R.id.ur_message);
        locationText = rootView.findViewById(R.id.ur_location_text);
        typeGroup = rootView.findViewById(R.id.ur_type);
        progressBar = rootView.findViewById(R.id.ur_progress);

        typeGroup.setOnCheckedChangeListener(new ReportTypeListener(this));

        // On re-creation the retained target is shown again without a new lookup.
        if(position != null && target != null) {
            locationText.setText(target.getNameWithAddress());
        }

        // Only a fresh dialog selects the default type and starts the lookup; a restored one keeps
        // the earlier result.
        if(savedInstanceState == null) {
            typeGroup.check(R.id.ur_congestion);

            targetTask = new TargetLookupTask(targetListener);
            targetTask.execute();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.Theme_Evritro_AlertDialog);
        builder.setView(rootView);
        builder.setTitle(R.string.User_report);
        builder.setPositiveButton(R.string.Send, null);
        builder.setNegativeButton(R.string.Cancel, NoOpClickListener.INSTANCE);

        AlertDialog alertDialog = builder.create();
        // The show listener receives the built dialog so it can reach the buttons once they exist.
        alertDialog.setOnShowListener(new DialogShowListener2(this, alertDialog));

        return alertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so rootView is already inflated
        // here.
        return rootView;
    }

    @Override
    public void onDetach() {
        if(reportTask != null) {
            reportTask.callback = null;
        }

        if(targetTask != null) {
            targetTask.callback = null;
        }

        super.onDetach();
    }

    public DataCallback<Integer> statusListener = new DataCallback<Integer>() {
        @Override
        public void onResult(Integer result) {
            if (getContext() != null) {
                // Codes 1 to 5 map to fixed messages; any other value shows nothing and leaves the
                // dialog open.
                switch (result) {
                    case STATUS_OK: {
                        Toast.makeText(getContext(), R.string.Thank_you, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1: {
                        Toast.makeText(getContext(), "Server: Unauthorized", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 2: {
                        Toast.makeText(getContext(), "Server: Access denied", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 3: {
                        Toast.makeText(getContext(), "Missing configuration", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 4: {
                        Toast.makeText(getContext(), "No connection", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 5: {
                        Toast.makeText(getContext(), "Unknown error", Toast.LENGTH_LONG).show();
                        break;
                    }
                }

                if (result == STATUS_OK && getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        }

        @Override
        public void onStart(String query) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete() {
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    public DataCallback<TargetItem> targetListener = new DataCallback<TargetItem>() {
        @Override
        public void onResult(TargetItem result) {
            // Builds a new TargetItem from the result before showing its name and address.
            target = new TargetItem(result);
            locationText.setText(target.getNameWithAddress());
        }

        @Override
        public void onStart(String query) {
            progressBar.setVisibility(View.VISIBLE);

            // position and bearing are set here, and TargetLookupTask reads position in
            // doInBackground; without a last location an empty WgsPosition is used.
            Location loc = LocationProvider.getInstance().getLastLocation();

            if(loc != null) {
                position = new WgsPosition(loc.getLongitude(), loc.getLatitude());
            } else {
                position = new WgsPosition();
            }

            bearing = NativeInterface.getLastBearing();
        }

        @Override
        public void onComplete() {
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    public class TargetLookupTask extends BaseSearchTask {

        public TargetLookupTask(DataCallback<TargetItem> callback) {
            super(callback);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return NativeInterface.getTarget(NativeInterface.translateTargetId(position, 6));
        }
    }

    /**
     * Keeps its own type, position, bearing and message, fixed at construction, so later changes
     * to the dialog's fields do not alter what is sent.
     */
    public class UserReportTask extends BaseSearchTask {
        public final int reportType;
        public final WgsPosition position;
        public final double bearing;
        public final String message;

        public UserReportTask(DataCallback<Integer> listener, int reportType, WgsPosition position, double bearing, String message) {
            super(listener);

            this.reportType = reportType;
            this.position = position;
            this.bearing = bearing;
            this.message = message;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return NativeInterface.sendUserReport(reportType, position.getLongitude(), position.getLatitude(), bearing, message);
        }
    }

}
