package app.base;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import b.f.a.a.a.d.f;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

/**
 * Holder whose flag word is stored in flags and is read and written through h and u.
 */
public class ListItemHolder<EGI extends ListItem> extends ListAdapter2<EGI> implements f {
    public ImageView indicator;
    public boolean indicatorVisible;
    public b.f.a.a.a.d.e flags = new b.f.a.a.a.d.e();

    public ListItemHolder(@NonNull View itemView) {
        super(itemView);
        indicator = itemView.findViewById(R.id.indicator);
    }

    /**
     * This constructor never looks up indicator, so it stays null, and indicatorVisible is set.
     * The adapter code that shows or hides the indicator skips this holder.
     */
    public ListItemHolder(@NonNull View itemView, ListAdapter2 parent) {
        super(itemView, parent);
        indicatorVisible = true;
    }
    // -- interface f ---------------------------------------------------------


    @Override
    public void h(int flags) {
        this.flags.a = flags;
    }

    @Override
    public int u() {
        return this.flags.a;
    }
}
