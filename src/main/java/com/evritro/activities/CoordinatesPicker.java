/*
 * Lets the user enter a latitude and longitude in one of three formats, then opens that point on
 * the map or returns it to the caller. The two field fragments are held as references in a
 * retained fragment tagged "RetainedFragment"; onResumeFragments builds them from position and
 * either places them in two frames (dual pane) or serves them as ViewPager pages. position is the
 * shared value: it comes from saved state or the last known location, is refreshed from the fields
 * before each format change, menu action and state save, and seeds every new field.
 */
package com.evritro.activities;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.base.BaseToolbarActivity;
import app.base.ListLoadException;
import app.base.TitledSpinnerAdapter;
import app.base.location.LocationProvider;
import app.ui.CoordinatePickerFragment;
import app.ui.MessageDialogFragment;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.evritro.widgets.SlidingTabLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class CoordinatesPicker extends BaseToolbarActivity {

    /**
     * Format index chosen in the spinner, in the order of its descriptions: 0 degrees, 1 minutes,
     * 2 seconds; persisted under "inpuWgsFormat".
     */
    public int inputFormat;
    /**
     * Current point; each new field fragment is built from it, and the typed values are copied
     * into it before the fields are replaced or used.
     */
    public Location position = null;
    public CoordinatesPagerAdapter pagerAdapter = null;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs;
    public Spinner spinner = null;
    public ActionBar actionBar;
    /**
     * Set from the "targetChoose" extra; when true the chosen target is returned with setResult
     * instead of opening the map.
     */
    public boolean hasTargetChoose;

    public RetainedCoordinatesFragment retainedFragment = null;

    /**
     * Holds both field fragments so that onResumeFragments can find them again by the tag "RetainedFragment"
     * after the activity is recreated.
     */
    public static class RetainedCoordinatesFragment extends BaseFragment {
        public CoordinatePickerFragment latitudeField;
        public CoordinatePickerFragment longitudeField;

        @Override
        public void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            // Retaining the instance keeps the two field references across recreation; in pager
            // mode they are served again as they are.
            setRetainInstance(true);
        }
    }

    public SpinnerAdapter spinnerAdapter = null;
    /**
     * True when the layout holds both latitude_frame and longitude_frame; then the fields go into
     * those frames, otherwise into the ViewPager if the layout has one.
     */
    public boolean dualPane = false;
    public SharedPreferences prefs;

    public class CoordinatesPagerAdapter extends FragmentStatePagerAdapter {

        public CoordinatesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence pageTitle;
            switch (position) {
                case 0:
                    pageTitle = CoordinatesPicker.this.getString(R.string.Latitude__Y_);
                    break;
                case 1:
                    pageTitle = CoordinatesPicker.this.getString(R.string.Longitude__X_);
                    break;
                default:
                    pageTitle = null;
            }
            return pageTitle;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 0:
                    // Pages are read from retainedFragment, so onResumeFragments must have set it
                    // before the pager asks; after updateCoordinateFields the rebuilt fields are
                    // returned here.
                    fragment = retainedFragment.latitudeField;
                    break;
                case 1:
                    fragment = retainedFragment.longitudeField;
                    break;
                default:
                    fragment = null;
            }

            return fragment;

        }

        @Override
        public int getItemPosition(Object object) {
            // pages are always recreated
            return POSITION_NONE;
        }

    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        FragmentManager fm = getSupportFragmentManager();
        retainedFragment = (RetainedCoordinatesFragment) fm
            .findFragmentByTag("RetainedFragment");

        // No fragment under the tag means it has to be created; it is added and both fields are
        // built from position in the current format.
        if (retainedFragment == null) {

            retainedFragment = new RetainedCoordinatesFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(retainedFragment, "RetainedFragment");
            ft.commit();

            retainedFragment.latitudeField = CoordinatePickerFragment.newInstance(
                inputFormat, 0, getString(R.string.Latitude__Y_), position.getLatitude());
            retainedFragment.longitudeField = CoordinatePickerFragment.newInstance(
                inputFormat, 1, getString(R.string.Longitude__X_), position.getLongitude());

        }



        // In dual pane the fields are rebuilt from position on every resume and swapped into their
        // frames, which also restores the ones removed in onSaveInstanceState.
        // executePendingTransactions attaches them at once instead of on a later pass.
        if (dualPane) {
            retainedFragment.latitudeField = CoordinatePickerFragment.newInstance(
                inputFormat, 0, getString(R.string.Latitude__Y_), position.getLatitude());
            retainedFragment.longitudeField = CoordinatePickerFragment.newInstance(
                inputFormat, 1, getString(R.string.Longitude__X_), position.getLongitude());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragmentManager .beginTransaction();
            fragTransaction.replace(R.id.latitude_frame,
                retainedFragment.latitudeField, "LatitudeFragment");
            fragTransaction.replace(R.id.longitude_frame,
                retainedFragment.longitudeField, "LongitudeFragment");

            // Commit the transaction
            fragTransaction.commit();
            fragmentManager.executePendingTransactions();
        }


    }

    public Location lastKnownLocation(){
        // With no fix from the provider, a new Location is returned whose latitude and longitude
        // are both 0.0, which the Choose action treats as no position.
        position = LocationProvider.getInstance().getLastLocation();
        if(position == null) {
            position = new Location("provider");
        }
        return position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result leaves the picker open; any other result is passed unchanged to this
        // activity's caller and the picker closes.
        if(resultCode == RESULT_CANCELED)
            return;
        setResult(resultCode, data);
        finish();
    }

    /**
     * Rebuilds both fields from position in the current inputFormat, so callers must copy the
     * typed values into position first, as the spinner listener does. The new fragments reach the
     * screen by a frame replace in dual pane and by the pager refresh otherwise.
     */
    public static void updateCoordinateFields(CoordinatesPicker coordsPicker){
        coordsPicker.retainedFragment.latitudeField = CoordinatePickerFragment.newInstance(
            coordsPicker.inputFormat, 0, coordsPicker.getString(R.string.Latitude__Y_), coordsPicker.position.getLatitude());
        coordsPicker.retainedFragment.longitudeField = CoordinatePickerFragment.newInstance(
            coordsPicker.inputFormat, 1, coordsPicker.getString(R.string.Longitude__X_), coordsPicker.position.getLongitude());


        if (coordsPicker.dualPane) {
            FragmentManager fm = coordsPicker.getSupportFragmentManager();
            FragmentTransaction fragTransaction = fm.beginTransaction();
            fragTransaction.replace(R.id.latitude_frame,
                coordsPicker.retainedFragment.latitudeField, "LatitudeFragment");
            fragTransaction.replace(R.id.longitude_frame,
                coordsPicker.retainedFragment.longitudeField, "LongitudeFragment");

            // Commit the transaction
            fragTransaction.commit();
            coordsPicker.getSupportFragmentManager().executePendingTransactions();
        }

        if (coordsPicker.pagerAdapter != null) {
            coordsPicker.pagerAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // initialize is called in place of super.onCreate; on ListLoadException the method
            // returns before any preference, layout or field is set up.
            initialize(savedInstanceState);
        } catch (ListLoadException e) {
            // base initialization failed
            return;
        }

        prefs = getSharedPreferences("AppPrefs", 0);
        // With nothing stored, the format defaults to 2, seconds.
        inputFormat = prefs.getInt("inpuWgsFormat", 2);

        // A saved state restores the point written by onSaveInstanceState, using 0.0 for a missing
        // key; a fresh start uses the last known location.
        if(savedInstanceState != null){
            position = new Location("position");
            position.setLatitude(savedInstanceState.getDouble("latitude", 0.0));
            position.setLongitude(savedInstanceState.getDouble("longitude", 0.0));

        } else { //try to read my position
            position = lastKnownLocation();
        }
        setContentView(R.layout.coordinates_picker);
        setTitle(R.string.Coordinates);

        Intent intent = getIntent();
        hasTargetChoose = intent.getBooleanExtra("targetChoose", false);

        //noinspection ConstantConditions
        dualPane = findViewById(R.id.latitude_frame) != null &&
            findViewById(R.id.longitude_frame) != null;

        actionBar = getSupportActionBar();


        String[] descriptions = new String[3];
        descriptions[0] = getString(R.string.Degrees);
        descriptions[1] = getString(R.string.Minutes);
        descriptions[2] = getString(R.string.Seconds);

        // Without an action bar the adapter stays null and the spinner gets no items.
        if (getSupportActionBar() != null) {
            spinnerAdapter = new TitledSpinnerAdapter(getSupportActionBar().getThemedContext(),R.string.Coordinates, descriptions);
        }

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(spinnerAdapter);
        // The selection is set before the listener is attached; when the listener later reports
        // this same index, the early return below leaves the fields untouched.
        spinner.setSelection(inputFormat);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("UnnecessaryLocalVariable") int newFormat = position;
                if(newFormat == CoordinatesPicker.this.inputFormat){
                    return;
                }
                SharedPreferences.Editor pfEditor = prefs.edit();
                // The typed values go into position before the format changes, so the rebuilt
                // fields start from the point the user entered.
                CoordinatesPicker.this.position.setLatitude(retainedFragment.latitudeField.readCoordinate());
                CoordinatesPicker.this.position.setLongitude(retainedFragment.longitudeField.readCoordinate());
                // Positions 0 to 2 each store the new format, persist it and rebuild the fields;
                // any other position only refreshes position and keeps the format.
                switch (newFormat) {
                    case 0:
                        inputFormat = newFormat;
                        pfEditor.putInt("inpuWgsFormat", newFormat);
                        pfEditor.apply();
                        updateCoordinateFields(CoordinatesPicker.this);
                        break;
                    case 1:
                        CoordinatesPicker.this.inputFormat = newFormat;
                        pfEditor.putInt("inpuWgsFormat", newFormat);
                        pfEditor.apply();
                        updateCoordinateFields(CoordinatesPicker.this);
                        break;
                    case 2:
                        CoordinatesPicker.this.inputFormat = newFormat;
                        pfEditor.putInt("inpuWgsFormat", newFormat);
                        pfEditor.apply();
                        updateCoordinateFields(CoordinatesPicker.this);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // The toolbar title text is hidden; the spinner adapter is given the Coordinates title
        // instead.
        actionBar.setDisplayShowTitleEnabled(false);

        // Only a layout with a viewpager gets the pager adapter and tabs; otherwise pagerAdapter
        // stays null and updateCoordinateFields skips the pager refresh.
        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            if (viewPager != null) {
                FragmentManager fm = getSupportFragmentManager();
                pagerAdapter = new CoordinatesPagerAdapter(fm);
                viewPager.setAdapter(pagerAdapter);
                slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
                slidingTabs.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.secondaryAccent));
                slidingTabs.setDistributeEvenly(true);
                slidingTabs.setViewPager(viewPager);
                slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                    @Override
                    public void onPageSelected(int arg0) {

                    }});
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Ids 5 (my position) and 4 (choose) are the ones onOptionsItemSelected handles; both are
        // always shown as actions.
        menu.add(0, 5, 0,
            getString(R.string.My_position))
            .setIcon(R.drawable.ic_menu_car_dark)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 4, 0, getString(R.string.Choose))
            .setIcon(R.drawable.ic_menu_ok_dark)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The keyboard is hidden first, then the typed values are copied into position for every
        // item, including those passed on to the base class.
        View view = getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                view.getWindowToken(), 0);
        }

        position.setLatitude(retainedFragment.latitudeField.readCoordinate());
        position.setLongitude(retainedFragment.longitudeField.readCoordinate());


        switch (item.getItemId()) {

            case 4: //open map
                WgsPosition geoPoint =  new WgsPosition(position.getLongitude(), position.getLatitude());

                // Both coordinates must be non-zero, so the 0.0/0.0 fallback from
                // lastKnownLocation never reaches the native lookup. A targetId of 0 or below
                // means the point is outside the selected map, and a message is shown instead.
                if((geoPoint.longitude != 0) && (geoPoint.latitude!= 0)){
                    int targetId = NativeInterface.translateTargetId(geoPoint, 6);
                    if(targetId <= 0) {
                        MessageDialogFragment msgDialog = MessageDialogFragment
                            .newInstance(getString(R.string.The_position_is_not_inside_current_selected_map_), 3);
                        msgDialog.show(getSupportFragmentManager(), "messageBox");

                    } else {
                        TargetItem targetItem = NativeInterface.getTarget(targetId);
                        // The target goes to Map with interface type 3; when choosing a target it
                        // is returned to the caller with RESULT_OK, otherwise Map is started and
                        // the picker is not finished.
                        if(targetItem != null){
                            Intent mapIntent = new Intent(getApplicationContext(), Map.class);
                            mapIntent.putExtra("targetItem", (Parcelable)targetItem);
                            mapIntent.putExtra("mapInterfaceType", 3);
                            if(hasTargetChoose){
                                setResult(RESULT_OK, mapIntent);
                                finish();
                            } else{
                                startActivity(mapIntent);
                            }

                            // The slide transition runs in both branches.
                            overridePendingTransition(R.anim.delayed_right_slide_in, R.anim.delayed_right_slide_out);
                        }
                    }
                }
                break;
            case 5: //show last known position
                // lastLocation and position are the same object; the existing fields get the new
                // values through coordsValue and updateViews instead of being rebuilt, so the
                // chosen format is kept.
                Location lastLocation = position = lastKnownLocation();
                CoordinatePickerFragment latitudeField = retainedFragment.latitudeField;
                latitudeField.coordsValue = lastLocation.getLatitude();
                latitudeField.updateViews();
                CoordinatePickerFragment longitudeField = retainedFragment.longitudeField;
                longitudeField.coordsValue = position.getLongitude();
                longitudeField.updateViews();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The typed values are copied into position before it is written to outState, where
        // onCreate reads it back.
        position.setLatitude(retainedFragment.latitudeField.readCoordinate());
        position.setLongitude(retainedFragment.longitudeField.readCoordinate());
        // commitAllowingStateLoss is used because super.onSaveInstanceState has already run, and a
        // plain commit after that point throws IllegalStateException; onResumeFragments later puts
        // fresh fields back from the saved position.
        if(dualPane){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fm.beginTransaction();
            fragTransaction.remove(retainedFragment.latitudeField);
            fragTransaction.remove(retainedFragment.longitudeField);
            fragTransaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }

        outState.putDouble("latitude", position.getLatitude());
        outState.putDouble("longitude", position.getLongitude());

    }
}
