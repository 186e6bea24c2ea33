/*
 * Gives access to a toolbar and its app bar layout, and sets the title either from a resource id
 * or from a string.
 */
package app.installer;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

public interface ToolbarHost
{
    Toolbar getToolbar();

    void setTitleResource(int resId);
    void setTitle2(String title);

    AppBarLayout getAppBarLayout();
}
