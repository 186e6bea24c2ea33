/*
 * Wraps the compass view. bind finds it under the given root by R.id.compass, and getRoot returns
 * that root.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.evritro.navigation.R;
import com.evritro.widgets.CompassView;

/** Binds the compass of fragment_map_controls. */
public final class CompassBinding implements ViewBinding {
    public final View rootView;
    public final CompassView compass;

    public CompassBinding(View rootView, CompassView compass) {
        this.rootView = rootView;
        this.compass = compass;
    }

    public static CompassBinding bind(View root) {
        // When the root has no view with that id, compass is null rather than an exception being
        // thrown.
        return new CompassBinding(root, root.findViewById(R.id.compass));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
