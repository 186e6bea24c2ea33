/*
 * Hosts a 3D model browser fragment and keeps the toolbar subtitle in step with the model the
 * native layer is rendering. Next and previous clicks move the native model cursor, pass the
 * resulting index to NativeInterface.setCar, then refresh the subtitle; dismissal only refreshes
 * it. The home button, shown with a check icon, closes the activity.
 */
package com.evritro.activities;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import app.base.BaseToolbarActivity;
import app.base.ListLoadException;

import com.evritro.common.model.ListItem;
import com.evritro.fragments.Fragment3DModelView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;
import com.evritro.widgets.OpenGLView;

public class Cars extends BaseToolbarActivity implements Fragment3DModelView.ModelNavigationListener{

    @Override
    public void onNextClicked() {
        // The cursor moves first, so itemIndex reports the new position when it is passed to
        // setCar.
        NativeInterface.nextModel();
        NativeInterface.setCar(NativeInterface.itemIndex());

        refreshSubtitle();
    }



    @Override
    public void onPreviousClicked() {
        NativeInterface.prevModel();
        NativeInterface.setCar(NativeInterface.itemIndex());

        refreshSubtitle();
    }

    @Override
    public void onDismiss() {
        refreshSubtitle();
    }

    public final void refreshSubtitle() {
        // The subtitle is read from the native renderer target and set inside runOnUiThread, so a
        // caller on any thread only touches the toolbar on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ListItem listItem = NativeInterface.getRendererTarget();
                if(Cars.this.toolbar != null){
                    Cars.this.toolbar.setSubtitle(listItem.description.name);
                }
            }
        });
    }



    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        try {
            // initialize is called here in place of super.onCreate; when it throws
            // ListLoadException the method returns with no layout set.
            initialize(savedInstanceState);
        } catch (ListLoadException e) {
            // base initialization failed
            return;
        }
        setContentView(R.layout.opengl_model_browser);

        Fragment3DModelView model3dFragment = (Fragment3DModelView) getSupportFragmentManager().findFragmentById(R.id.opengl_fragment);
        if (model3dFragment != null) {
            // The fragment and the renderer are both set to model 20 so they start on the same
            // model; the renderer is only updated when the GL view already exists.
            model3dFragment.modelIndex = 20;
            OpenGLView glView = model3dFragment.glView;
            if (glView != null) {
                glView.renderer.setModel(20, false);
            }
        }

        Drawable doneIcon = ContextCompat.getDrawable(this, R.drawable.ic_check);
        if (doneIcon != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(doneIcon);
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so none reaches the base class; only home has an effect.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }


        return true;
    }
}
