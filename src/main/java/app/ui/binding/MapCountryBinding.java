/*
 * Inflates the map country layout and keeps its name label and three check boxes. The new root is
 * attached to the parent only when the caller asks for it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.evritro.navigation.R;

/** Binds fragment_map_country: a map's name and its three road-class choices. */
public final class MapCountryBinding implements ViewBinding {
    public final View rootView;
    public final TextView countryName;
    public final CheckBox checkBox2;
    public final CheckBox checkBox3;
    public final CheckBox checkBox4;

    private MapCountryBinding(View root) {
        rootView = root;
        countryName = root.findViewById(R.id.country_name);
        checkBox2 = root.findViewById(R.id.checkBox2);
        checkBox3 = root.findViewById(R.id.checkBox3);
        checkBox4 = root.findViewById(R.id.checkBox4);
    }

    public static MapCountryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still applies the parent's layout params, but it
        // returns the new view itself and not the parent, so the binding wraps the right root.
        View root = inflater.inflate(R.layout.fragment_map_country, parent, false);
        // A null parent cannot take the view, so the root stays detached even when attaching was
        // asked for.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MapCountryBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
