/*
 * Saves the given items as a named route when the user submits text, then reports success or
 * failure in a short toast. The entered text becomes the route name, and the items go to the
 * native layer as an array plus their count.
 */
package app.ui;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.util.List;
import java.util.Objects;

public final class RouteSaveListener implements TextInputDialogFragment.TextInputCallback {

    public RouteSaveListener(final NavigationHost fragment, final List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onTextEntered(final String str) {
        // save new route
        Fragment fragment = this.fragment;
        List items = this.items;
        Objects.requireNonNull(fragment);
        // The list is read when the text is entered, so changes made to it after construction are
        // included.
        boolean saved = NativeInterface.saveRoute(items.toArray(), items.size(), str);

        if (saved) {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.Your_route_has_been_successfully_saved), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.Your_route_has_not_been_saved__an_error_occured), Toast.LENGTH_SHORT).show();
        }
    }

    public final NavigationHost fragment;

    public final List items;
}
