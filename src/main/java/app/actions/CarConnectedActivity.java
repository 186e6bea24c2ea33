/*
 * Shows a car-connected screen while car mode is active and waits for a local car-disconnected
 * broadcast. The disconnect button only sends a local stop-service broadcast. The activity closes
 * later, when the disconnected broadcast arrives: it restores the user's camera angle,
 * reinitialises car mode in native code and reopens the map. The receiver is registered in
 * onResume and unregistered in onPause, so it only fires while the activity is in the foreground.
 * It reads the preferences loaded in onCreate.
 */
package app.actions;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.base.BaseActivity;

import com.evritro.activities.Map;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

public final class CarConnectedActivity extends BaseActivity {

    /**
     * Assigned in onCreate and read by disconnectReceiver. This works because the receiver is only
     * registered in onResume, which runs after onCreate.
     */
    public SharedPreferences preferences;

    public final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action != null
                    && action.equals("com.evritro.navigation.car.CAR_DISCONNECTED")) {
                // Restores the user's saved map angle. If the key was never stored, -1 is passed
                // on.
                NativeInterface.setCameraAngle(preferences.getInt("mapViewAngleUser", -1));
                NativeInterface.initCarMode();
                finish();
                // Bring the regular map screen back to the front
                Intent mapIntent = new Intent(getApplicationContext(), Map.class);
                // NEW_TASK is required because the intent is started with the application context.
                // CLEAR_TOP reuses a map activity already in the task instead of stacking another
                // one.
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mapIntent.putExtra("mapInterfaceType", 2);
                CarConnectedActivity.this.startActivity(mapIntent);
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_connected_activity);
        SharedPreferences prefs = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        preferences = prefs;

        final Button disconnectButton = findViewById(R.id.disconnect);
        if (disconnectButton != null) {
            disconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The screen does not finish here. It only closes when a car-disconnected
                    // broadcast reaches disconnectReceiver.
                    LocalBroadcastManager.getInstance(
                            getApplicationContext()
                    ).sendBroadcast(new Intent("com.evritro.navigation.STOP_CAR_APP_SERVICE"));
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume, so the receiver is registered at most once at
        // a time and stays silent while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so the receiver is
        // registered again after each pause.
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver,
                new IntentFilter("com.evritro.navigation.car.CAR_DISCONNECTED"));
    }
}
