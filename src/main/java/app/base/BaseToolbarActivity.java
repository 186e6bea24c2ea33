/*
 * Gives activities a Toolbar-based action bar. setContentView inflates the layout through the
 * AppCompat delegate, finds the toolbar and app bar in it, installs the toolbar as the support
 * action bar and resets it. The other methods change the toolbar or app bar only when
 * setContentView found them, and do nothing while they are null. Several setters, the ToolbarHost
 * ones included, write the toolbar's subtitle rather than its title.
 */
package app.base;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.installer.ToolbarHost;

import com.evritro.navigation.R;
import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseToolbarActivity extends BaseActivity implements ToolbarHost {
    /**
     * Null until setContentView runs, or if the layout has no R.id.toolbar view.
     */
    public Toolbar toolbar;

    public AppBarLayout appBar;

    /** Shows under the title what the user is asked to do. */
    public void setToolbarActionText(int resId) {
        if (toolbar != null) {
            toolbar.setSubtitle(resId);
        }
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBar;
    }

    /**
     * Clears title and subtitle, makes the toolbar visible and shows the up arrow instead of the
     * home icon.
     */
    public final void resetToolbar() {
        if (toolbar != null) {
            toolbar.setTitle(null);
            toolbar.setSubtitle(null);
            toolbar.setVisibility(View.VISIBLE);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * No effect when the layout has no app bar.
     */
    public final void setAppBarExpanded(boolean isExpanded, boolean animated) {
        AppBarLayout appbar = appBar;
        if (appbar != null) {
            appbar.setExpanded(isExpanded, animated);
        }
    }

    public void setToolbarTitle(int title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    // --- ToolbarHost impl

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Writes the subtitle, the same as setToolbarActionText.
     */
    @Override
    public void setTitleResource(int resId) {
        if (toolbar != null) {
            toolbar.setSubtitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");

        switch (item.getItemId()) {
            // The up button finishes the activity: RESULT_OK when it was not started for a result
            // (getCallingActivity is null), RESULT_CANCELED otherwise.
            case android.R.id.home:
                if (getCallingActivity() == null)
                    setResult(Activity.RESULT_OK);
                else
                    setResult(Activity.RESULT_CANCELED);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTitle2(String title) {
        // Also writes the subtitle; a null title fails the check before the toolbar is touched.
        Intrinsics.checkNotNullParameter(title, "title");

        if (toolbar != null) {
            toolbar.setSubtitle(title);
        }
    }


    //--- activity overrides

    @Override
    public void setContentView(int layoutResId) {
        // The layout must be set before findViewById can find the toolbar and app bar.
        // resetToolbar runs only after the toolbar has been handed to the delegate.
        getDelegate().setContentView(layoutResId);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
        }

        resetToolbar();

        // Stays null if the layout has no R.id.appbar view.
        appBar = findViewById(R.id.appbar);
    }
}
