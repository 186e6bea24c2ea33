package app.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b.f.a.a.a.c.f;
import b.f.a.a.a.e.g;

import com.evritro.navigation.R;

/**
 * Binds one WaypointItem row and keeps the values read and written through the g and f interface
 * methods in plain fields.
 */
public class WaypointHolder extends ListAdapter3<WaypointItem> implements g,f {
    public TextView iconOverlay;
    public FrameLayout container;
    public View dragHandle;

    public float heading;
    /**
     * Fixed values returned by i(), b(), f() and v(); nothing in this class changes them.
     */
    public float tilt,
            minX = -65536.0f, minY = -65537.0f,
            maxX = 65536.0f, maxY = 65537.0f;
    public b.f.a.a.a.c.e selectionFlags = new b.f.a.a.a.c.e();
    public b.f.a.a.a.e.f dragState = new b.f.a.a.a.e.f();
    public int depth = 0, order = 0;
    public boolean enabled = true;

    public WaypointHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        dragHandle = itemView.findViewById(R.id.drag_handle);
        iconOverlay = itemView.findViewById(R.id.icon_overlay);

    }

    @Override
    public void bindItem(WaypointItem item)
    {
        super.bindItem(item);

        // The handle is hidden for type 1 and for fixed items. INVISIBLE rather than GONE keeps
        // the row layout the same width either way.
        if (dragHandle != null)
            dragHandle.setVisibility(item.type != 1 && !item.fixed?View.VISIBLE:View.INVISIBLE);

        // The number badge is shown only for type 0 items with a positive number and a positive
        // id.
        if (item.type == 0 && item.number > 0 && item.id > 0) {
            if (iconOverlay != null) iconOverlay.setText(String.valueOf(item.number));
            if (this.icon != null) {
                setIcon(this.icon, R.drawable.skin_waypoints_wp_number);
                this.icon.setVisibility(View.VISIBLE);
            }
        } else {
            // Holders are recycled, so the badge text must be cleared here or a previous row's
            // number would stay visible.
            if (iconOverlay != null)
                iconOverlay.setText("");

            if (this.icon != null) {
                // The icon is removed from layout when showIcon is off or the item has no icon
                // resource.
                if (this.showIcon && item.getIconResourceId() > 0) {
                    setIcon(this.icon, item.getIconResourceId());
                    this.icon.setVisibility(View.VISIBLE);
                } else {
                    this.icon.setVisibility(View.GONE);
                }
            }

        }
        // When bit 2 of selectionFlags is set or dragState.a() is true, the container foreground
        // is reset to an empty state set.
        if ((this.selectionFlags.a & 2) != 0 || this.dragState.a()) {
            container.getForeground().setState(new int[0]);
        }
    }

    @Override
    public void a(boolean enable) {
        enabled = enable;
    }

    @Override
    public float b() {
        return minY;
    }

    @Override
    public float c() {
        return heading;
    }

    @Override
    public int d() {
        return depth;
    }

    @Override
    public void e(float tilt) {
        this.tilt = tilt;
    }

    @Override
    public float f() {
        return maxX;
    }

    /**
     * Intentionally does nothing.
     */
    @Override
    public void o(float x, float y, boolean useTransition) {

    }

    @Override
    public void g(int dragState) {
        this.dragState.a = dragState;
    }

    @Override
    public float i() {
        return minX;
    }

    @Override
    public int j() {
        return selectionFlags.a;
    }

    @Override
    public View k() {
        return container;
    }

    @Override
    public void l(int order) {
        this.order = order;
    }

    @Override
    public void m(float heading) {
        this.heading = heading;
    }

    @Override
    public int n() {
        return order;
    }

    @Override
    public boolean p() {
        return enabled;
    }

    @Override
    public int q() {
        return dragState.a;
    }

    @Override
    public void r(int depth) {
        this.depth = depth;
    }

    @Override
    public void s(int flags) {
        this.selectionFlags.a = flags;
    }

    @Override
    public float t() {
        return tilt;
    }

    @Override
    public float v() {
        return maxY;
    }
}
