package app.congestion.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.core.binding.TrafficEventBinding;
import app.ui.congestion.binding.CongestionBindingAdapter;
import app.installer.InstallerConfig;

import c.u.g;
import c.x.c.j;

import com.evritro.common.CongestionItem;
import com.evritro.navigation.R;

import java.util.Iterator;

import k.q.s;
import k.v.b.n_2;

/**
 * Binds congestion items into TrafficEventBinding rows. Any other binding type is left exactly as
 * it was inflated.
 */
public final class CongestionBarAdapter2<T extends CongestionItem> extends CongestionBindingAdapter<T> {
    public interface ItemClickCallback {
        void onItemClick(CongestionItem item);
    }

    public final s lifecycleOwner;
    public final ItemClickCallback itemClickListener;

    @Override
    public void bindItem(ViewDataBinding binding, T item, int position) {
        int imgRes;
        j.e(binding, "binding");
        j.e(item, "item");

        if (binding instanceof TrafficEventBinding) {
            TrafficEventBinding eventBinding = (TrafficEventBinding) binding;
            ImageView iconView = eventBinding.trafficEvent;
            // Rows are recycled, so the icon and overlay are reset first. Otherwise a previous
            // item's icon would stay on a row whose class shows none.
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
            eventBinding.trafficEventOverlay.setVisibility(View.GONE);

            // Segments from an earlier bind are removed, or they would pile up on every rebind.
            if (eventBinding.trafficShape.getChildCount() > 0) {
                eventBinding.trafficShape.removeAllViews();
            }

            eventBinding.trafficShape.setOnClickListener(new CongestionItemClickListener2(this, item));

            // Each delay type adds one segment with zero height and weight 1, so the segments
            // split the container evenly. For example, four delay types get a quarter each.
            Iterator iterator = g.J(item.delayTypes).iterator();

            while (iterator.hasNext()) {
                Integer delayType = (Integer) iterator.next();
                View view = new View(InstallerConfig.appContext);
                // 2 maps to freeflow, 3 to medium, 4 to high and 5 to heavy. Null or any other
                // value keeps the none shape.
                imgRes = R.drawable.traffic_shape_none;
                if (delayType != null && delayType == 2) {
                    imgRes = R.drawable.traffic_shape_freeflow;
                } else if (delayType == null || delayType != 3) {
                    if (delayType != null && delayType == 4) {
                        imgRes = R.drawable.traffic_shape_high;
                    } else if (delayType != null && delayType == 5) {
                        imgRes = R.drawable.traffic_shape_heavy;
                    }
                } else {
                    imgRes = R.drawable.traffic_shape_medium;
                }

                view.setBackgroundResource(imgRes);
                eventBinding.trafficShape.addView(view, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            }

            int resId;
            // Only classes 11006 and 11007 show an icon. Every other class keeps the icon hidden
            // by the reset above.
            switch (item.event.featureClass) {
                case 11006:
                    resId = R.drawable.fc_icon_11006;
                    eventBinding.trafficEvent.setImageResource(resId);
                    iconView.setVisibility(View.VISIBLE);
                    break;
                case 11007:
                    resId = R.drawable.fc_icon_11007;
                    eventBinding.trafficEvent.setImageResource(resId);
                    iconView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent, int viewType) {
        j.e(parent, "parent");
        ViewDataBinding binding = k.k.e.b(LayoutInflater.from(parent.getContext()), R.layout.congestion_bar_item_compressed, parent, false);
        j.d(binding, "DataBindingUtil.inflate(…          false\n        )");
        return binding;
    }

    /**
     * The listener may be null; the click listener checks for that before calling it. Both diff
     * checks compare whole items, so an item counts as the same only when it is equal.
     */
    public CongestionBarAdapter2(s viewLifecycleOwner, ItemClickCallback listener) {
        super(new n_2.d<T>() {
            @Override
            public boolean a(T oldItem, T newItem) {
                j.e(oldItem, "oldItem");
                j.e(newItem, "newItem");
                return j.a(oldItem, newItem);
            }

            @Override
            public boolean b(T oldItem, T newItem) {
                j.e(oldItem, "oldItem");
                j.e(newItem, "newItem");
                return j.a(oldItem, newItem);
            }
        });
        j.e(viewLifecycleOwner, "viewLifecycleOwner");
        this.lifecycleOwner = viewLifecycleOwner;
        this.itemClickListener = listener;
    }
}
