/*
 * Shows 3D building models for one chosen state. onCreate takes the state ids offered by
 * NativeInterface and restores the selected state. If that state is not among them, it opens the
 * AddressSearchState picker with request code 14; otherwise it starts the native buildings GUI at
 * once. onActivityResult takes the picked state, restarts the native GUI and reloads the
 * fragment's model. The options menu reopens the picker or opens Map at the renderer's target. The
 * fragment's next/previous callbacks step the native model and refresh the subtitle.
 */
package com.evritro.activities;

import app.base.ListLoadException;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.base.BaseActivity;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.Fragment3DModelView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.ArrayList;

public class Buildings extends BaseActivity implements Fragment3DModelView.ModelNavigationListener {

    /**
     * Id of the state whose buildings are shown; 0 until restored in onCreate, and passed to
     * initBuildingsGUI and datasetToCountryCode.
     */
    public int selectedState = 0;
    /**
     * Ids of the states that have buildings, filled once in onCreate and sent to the picker as
     * "stateFilter" so only these can be chosen.
     */
    public ArrayList<Integer> stateIds = new ArrayList<>();

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On ListLoadException the activity returns before setting any layout, so nothing below
        // runs.
        try {
            initialize(savedInstanceState);
        } catch (ListLoadException e) {
            return;
        }

        setContentView(R.layout.opengl_model_browser);
        // The fragment only exists once setContentView has inflated the layout, so this lookup
        // must come after it.
        Fragment3DModelView fragment = (Fragment3DModelView) getSupportFragmentManager().findFragmentById(R.id.opengl_fragment);
        fragment.setViewType(21);

        for (ListItem state : NativeInterface.getStatesForBuildings())
            stateIds.add(state.id);

        // Precedence is saved instance state, then the stored "lastSelectedState" preference, then
        // 0.
        SharedPreferences settings = getSharedPreferences("TargetSearchPrefs", MODE_PRIVATE);
        selectedState = settings.getInt("lastSelectedState", 0);
        if (savedInstanceState != null) {
            selectedState = savedInstanceState.getInt("selectedState", selectedState);
        }
        // Example: if the preference holds 7 but stateIds is [3, 5], the picker opens and
        // initBuildingsGUI waits until onActivityResult gets a state back.
        if (!stateIds.contains(selectedState)) {
            Intent intent = new Intent(Buildings.this, AddressSearchState.class);
            intent.putExtra("activityType", 14);
            intent.putIntegerArrayListExtra("stateFilter", stateIds);
            startActivityForResult(intent, 14);
        } else {
            NativeInterface.initBuildingsGUI(selectedState);
            updateSubtitle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate ahead of the stored preference, so a recreated activity keeps the
        // state it had.
        outState.putInt("selectedState", selectedState);
    }

    /**
     * These serve only as menu item ids in onCreateOptionsMenu and onOptionsItemSelected; the
     * picker itself is started with request code 14.
     */
    static private final int ACTIVITY_RESULT_SUBACTIVTY_SELECT_STATE = 1001;
    static private final int ACTIVITY_RESULT_SUBACTIVTY_GO_TO_MY_POSITION = 1101;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // rId stays 0 when the state has no country code or no drawable is named flag_<code>; for
        // code "de" the lookup is "drawable/flag_de".
        int rId = 0;
        // This runs again after invalidateOptionsMenu in refreshContent, so the flag follows the
        // newly selected state.
        String countryCode = NativeInterface.datasetToCountryCode(selectedState);
        if (countryCode != null) {
            String imageName = "drawable/flag_" + countryCode;
            String packageName = this.getPackageName();
            rId = getResources().getIdentifier(imageName, "drawable", packageName);
        }

        MenuItem menuItem;
        menuItem = menu.add(Menu.NONE, ACTIVITY_RESULT_SUBACTIVTY_GO_TO_MY_POSITION, Menu.NONE, getString(R.string.My_position));
        menuItem.setIcon(R.drawable.ic_menu_car_dark);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menuItem = menu.add(Menu.NONE, ACTIVITY_RESULT_SUBACTIVTY_SELECT_STATE, Menu.NONE, getString(R.string.State));
        menuItem.setIcon(rId);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ACTIVITY_RESULT_SUBACTIVTY_SELECT_STATE: {
                Intent i = new Intent(getApplicationContext(), AddressSearchState.class);
                i.putExtra("activityType", 14);
                i.putIntegerArrayListExtra("stateFilter", stateIds);
                startActivityForResult(i, 14);
                break;
            }
            case ACTIVITY_RESULT_SUBACTIVTY_GO_TO_MY_POSITION: {
                // Map gets the renderer's current target, and prepareForSelection is called before
                // the activity starts.
                TargetItem targetItem = NativeInterface.getRendererTarget();
                Intent i = new Intent(getApplicationContext(), Map.class);
                i.putExtra("targetItem", targetItem);
                Map.prepareForSelection();
                i.putExtra("mapInterfaceType", 3);
                startActivity(i);
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows the newly chosen state: the model view reloads its model and the menu shows the
     * state's flag.
     */
    public final void refreshContent() {
        Fragment3DModelView fragment = (Fragment3DModelView) getSupportFragmentManager().findFragmentById(R.id.opengl_fragment);
        if (fragment != null && fragment.glView != null)
            fragment.glView.modelLoader.loadModel(fragment.modelIndex, false);
        invalidateOptionsMenu();
    }

    public final void updateSubtitle() {
        // The subtitle comes from the native renderer's target, so it must be refreshed after
        // every native model change: init, next and previous.
        String subtitle = NativeInterface.getRendererTargetName();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker with no valid state leaves nothing to show, so the activity finishes;
        // a cancel while a valid state is set keeps the current model.
        if (resultCode == RESULT_CANCELED && !stateIds.contains(selectedState)) {
            finish();
        } else if (resultCode != RESULT_CANCELED) { // in case of cancel search, the last model will be displayed
            switch (requestCode) {
                case 14: {
                    // A result without the "selectedState" extra leaves the state and the view
                    // unchanged.
                    if (data.hasExtra("selectedState")) {
                        selectedState = data.getIntExtra("selectedState", selectedState);
                        // The native GUI is initialised first so that the subtitle and the model
                        // reload read the new state.
                        NativeInterface.initBuildingsGUI(selectedState);
                        updateSubtitle();
                        refreshContent();
                    }
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onNextClicked() {
        // The native side moves to the next model; the subtitle is then reread for the new target.
        NativeInterface.nextModel();
        updateSubtitle();
    }

    @Override
    public void onPreviousClicked() {
        // Same as next, stepping back one model.
        NativeInterface.prevModel();
        updateSubtitle();
    }

}
