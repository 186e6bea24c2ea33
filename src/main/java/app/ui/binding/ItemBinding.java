/*
 * Looks up the delay icon and text under the given root once, when the binding is built; the base
 * class binds no variables.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.navigation.R;

/** Binds congestion_bar_delay: a delay's icon and text. */
public class ItemBinding extends LayoutBinding {
    public final ImageView delayIcon;
    public final TextView delayText;

    public ItemBinding(View root) {
        super(root);
        // findViewById returns null when the root has no such id, so both fields can be null for
        // another layout.
        delayIcon = root.findViewById(R.id.delay_icon);
        delayText = root.findViewById(R.id.delay_text);
    }
}
