/*
 * Turns each congestion item into a compressed bar row. The item's delay types become equal-weight
 * colored stripes, and an icon shows for two feature classes. createBinding inflates the row.
 * bindItem first clears what a recycled row still holds, then rebuilds it. A tap on the stripe
 * container goes through CongestionItemClickListener2 to the callback given to the constructor.
 * The diff callback counts two items as the same, with unchanged contents, only when they are
 * equal.
 */
package app.congestion.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.core.binding.TrafficEventBinding;
import app.ui.congestion.binding.CongestionBindingAdapter;
import app.installer.InstallerConfig;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.evritro.common.CongestionItem;
import com.evritro.navigation.R;

import java.util.Iterator;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;

public final class CongestionBarAdapter2<T extends CongestionItem> extends CongestionBindingAdapter<T> {
    /**
     * Gets the tapped item. The adapter may hold null here, and then taps do nothing.
     */
    public interface ItemClickCallback {
        void onItemClick(CongestionItem item);
    }

    public final LifecycleOwner lifecycleOwner;
    /**
     * May be null; it is read at tap time, not at bind time.
     */
    public final ItemClickCallback itemClickListener;

    /**
     * Rows are recycled, so every bind starts by resetting the icon, the overlay and the stripes
     * before it draws the current item.
     */
    @Override
    public void bindItem(ViewDataBinding binding, T item, int position) {
        int imgRes;
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");

        if (binding instanceof TrafficEventBinding) {
            TrafficEventBinding eventBinding = (TrafficEventBinding) binding;
            ImageView iconView = eventBinding.trafficEvent;
            // These resets matter because a reused row would otherwise keep the previous item's
            // icon; the icon becomes visible again only in the feature-class switch below.
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
            eventBinding.trafficEventOverlay.setVisibility(View.GONE);

            // Without this, stripes from earlier binds would pile up in the container.
            if (eventBinding.trafficShape.getChildCount() > 0) {
                eventBinding.trafficShape.removeAllViews();
            }

            // A new listener is made on each bind so the tap reports the item now bound, not one
            // from an earlier bind.
            eventBinding.trafficShape.setOnClickListener(new CongestionItemClickListener2(this, item));

            // toList copies the delay types, so the loop walks a snapshot of that collection.
            Iterator iterator = CollectionsKt.toList(item.delayTypes).iterator();

            while (iterator.hasNext()) {
                Integer delayType = (Integer) iterator.next();
                View view = new View(InstallerConfig.appContext);
                // The mapping is 2 to freeflow, 3 to medium, 4 to high and 5 to heavy; null or any
                // other value keeps "none". For example, 3 fails the first test and fails the
                // second condition, so it falls to the else branch and gets medium.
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
                // The stripe's width fills the container. Its height of 0 with weight 1.0 gives
                // each stripe an equal share by weight, so three delay types each take a third.
                eventBinding.trafficShape.addView(view, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            }

            int resId;
            // Only classes 11006 and 11007 get an icon; any other class leaves it hidden by the
            // reset above.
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
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.congestion_bar_item_compressed, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(…          false\n        )");
        return binding;
    }

    /**
     * viewLifecycleOwner must be non-null; listener may be null.
     */
    public CongestionBarAdapter2(LifecycleOwner viewLifecycleOwner, ItemClickCallback listener) {
        super(new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(T oldItem, T newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");
                return Intrinsics.areEqual(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");
                return Intrinsics.areEqual(oldItem, newItem);
            }
        });
        Intrinsics.checkNotNullParameter(viewLifecycleOwner, "viewLifecycleOwner");
        this.lifecycleOwner = viewLifecycleOwner;
        this.itemClickListener = listener;
    }
}
