/*
 * Turns congestion items into rows of the congestion bar and tracks which row is selected.
 * bindItem resets each recycled row and picks a background drawable from the item's type. It adds
 * delay text to rows without targets, then fills the pois container with either the event's icon
 * or up to three target icons. selectedPosition is read during binding to choose one target icon
 * to pulse. dataObserver, registered on attach and removed on detach, shifts or clears
 * selectedPosition when rows are removed. Each row's click handler is a
 * CongestionItemClickListener that carries the item and its bind-time position to listener.
 */
package app.congestion.ui;

import app.installer.InstallerConfig;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.congestion.binding.CongestionBindingAdapter;
import app.ui.binding.CongestionBarItemBinding;

import kotlin.jvm.internal.Intrinsics;

import com.evritro.common.CongestionItem;
import com.evritro.navigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;

/**
 * Adapter for the segments of the congestion bar.
 */
public final class CongestionBarAdapter<T extends CongestionItem> extends CongestionBindingAdapter<T> {
    public final LifecycleOwner viewLifecycleOwner;

    /**
     * Receives row clicks; the position is the one the row had when it was last bound, not one
     * read again at click time.
     */
    public interface ItemClickListener {
        void onItemClick(CongestionItem congestionItem, int position);
    }

    /**
     * Row whose matching target icon pulses; RecyclerView.NO_POSITION (-1) means no row is
     * selected, and dataObserver moves it with its item when earlier rows are removed.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * May be null; CongestionItemClickListener then ignores clicks.
     */
    public final ItemClickListener listener;

    public CongestionBarAdapter(LifecycleOwner viewLifecycleOwner, ItemClickListener listener) {
        // Both callbacks use equality, so an item whose fields change counts as a new item:
        // DiffUtil removes the old row and inserts a new one instead of rebinding it in place.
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
        this.viewLifecycleOwner = viewLifecycleOwner;
        this.listener = listener;
    }

    /**
     * Keeps selectedPosition in step with the adapter's items.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            /**
             * Item removed -> update selectedPosition value.
             **/

            if (positionStart + itemCount <= selectedPosition) {
                // A removed range wholly before the selection shifts it back by itemCount; e.g.
                // with selection 5, removing 2 rows from 1 covers 1..2, and since 3 <= 5 the
                // selection becomes 3.
                selectedPosition -= itemCount;
            } else if (positionStart <= selectedPosition) {
                // The removed range covers the selection, so it is cleared; e.g. selection 5 with
                // 2 rows removed from 4 covers 4..5. With NO_POSITION neither test holds for a
                // non-negative start, so it stays -1.
                selectedPosition = RecyclerView.NO_POSITION;
            }
        }
    };

    /**
     * Called when adapter is now associated with a recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        try {
            // registerAdapterDataObserver throws IllegalStateException when the observer is
            // already registered, so attaching to a second RecyclerView keeps a single
            // registration instead of failing.
            registerAdapterDataObserver(dataObserver);
        } catch (IllegalStateException e) {
            // Already registered.
        }
    }

    /**
     * Called when adapter is not associated with a recyclerView anymore
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        try {
            // Unregistering an observer that is not registered also throws IllegalStateException;
            // catching it lets detach run more than once.
            unregisterAdapterDataObserver(dataObserver);
        } catch (IllegalStateException e) {
            // Already unregistered.
        }
    }

    /**
     * Binds a congestion item to its row.
     *
     * @param position Element position
     */
    @Override
    public void bindItem(ViewDataBinding viewDataBinding, final T t, final int position) {
        Intrinsics.checkNotNullParameter(viewDataBinding, "binding");
        Intrinsics.checkNotNullParameter(t, "item");

        // Bindings of any other layout get no content.
        if (viewDataBinding instanceof CongestionBarItemBinding) {
            CongestionBarItemBinding quickAccessItemBinding = (CongestionBarItemBinding) viewDataBinding;

            // Clear the previous state of the recycled row.
            quickAccessItemBinding.trafficEvent.setImageDrawable(null);
            quickAccessItemBinding.trafficEvent.setVisibility(View.GONE);
            quickAccessItemBinding.trafficEventOverlay.setVisibility(View.GONE);
            quickAccessItemBinding.trafficShape.setBackgroundResource(R.color.fullTransparent);
            quickAccessItemBinding.info.setVisibility(View.GONE);

            // Drops the icons the previous bind added to pois; without this, icons would pile up
            // on every rebind of a recycled row.
            if (quickAccessItemBinding.pois.getChildCount() > 0) {
                quickAccessItemBinding.pois.removeAllViews();
            }

            // A new handler is created on every bind, so a click reports the position from this
            // bind.
            quickAccessItemBinding.getRoot().setOnClickListener(new CongestionItemClickListener(this, t, position));

            // Types 2 to 5 each map to their own traffic shape drawable; type 0 and any value
            // outside 1..5 fall back to traffic_shape_none. Type 1 is transparent when the event
            // has a positive featureClass, and traffic_shape_none_separator otherwise.
            int type = t.getType();
            int background;
            if (type != 0) {
                if (type == 1) {
                    background = (t.event.featureClass > 0) ? R.color.fullTransparent : R.drawable.traffic_shape_none_separator;
                } else if (type == 2) {
                    background = R.drawable.traffic_shape_freeflow;
                } else if (type == 3) {
                    background = R.drawable.traffic_shape_medium;
                } else if (type == 4) {
                    background = R.drawable.traffic_shape_high;
                } else if (type == 5) {
                    background = R.drawable.traffic_shape_heavy;
                } else {
                    background = R.drawable.traffic_shape_none;
                }
            } else {
                background = R.drawable.traffic_shape_none;
            }
            quickAccessItemBinding.trafficShape.setBackgroundResource(background);

            quickAccessItemBinding.info.setVisibility(View.GONE);

            // Delay text for items without targets.
            if (t.targets.length == 0 && (t.delay / 10) >= 1) {
                // Type 0 rows never get text. The text is +N min with N = delay/600 when that
                // quotient reaches 1, otherwise +1 min when delay/10 exceeds 50. E.g. delay 550
                // gives 55 and +1 min; delay 300 gives 30 and an empty string, yet the view is
                // still made visible.
                if (t.getType() != 0) {
                    quickAccessItemBinding.info.setText((t.delay / 600) >= 1 ? String.format(Locale.getDefault(), "+%s min", (String.valueOf((t.delay / 600)))) :
                            ((t.delay / 10) > 50) ? "+1 min" :
                                    "");

                    // Text colour follows the type: 3 uses congestion_medium, 4 and 5 use
                    // congestion_high, and every other type, 1 and 2 included, keeps
                    // congestion_freeflow.
                    int textType = t.getType();
                    int textColor = R.color.congestion_freeflow;
                    if (textType == 3) {
                        textColor = R.color.congestion_medium;
                    } else if (textType == 4 || textType == 5) {
                        textColor = R.color.congestion_high;
                    }
                    quickAccessItemBinding.info.setTextColor(
                            ContextCompat.getColor(InstallerConfig.appContext, textColor));

                    // Set the Typeface to bold
                    quickAccessItemBinding.info.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    quickAccessItemBinding.info.setVisibility(View.VISIBLE);
                }
            }

            // Sorts the item's own targets array in place with CongestionOrder, so the loop below
            // takes the first three in that order, and the item keeps the sorted order afterwards.
            Arrays.sort(t.targets, CongestionOrder.instance);

            // Camera icon of the selected row, shown pulsing instead of the other icons.
            ImageView imageView = null;
            // Icons collected here are added to pois only when no pulsing icon was chosen.
            List<ImageView> images = new ArrayList<>();

            Resources resources = InstallerConfig.appContext.getResources();

            // Icon of the item's own event.
            int identifier = resources.getIdentifier("drawable/fc_icon_" + t.event.iconResource, "drawable", InstallerConfig.appContext.getPackageName());

            // getIdentifier returns 0 when no drawable named fc_icon_ plus the event's
            // iconResource exists. Target icons are drawn only in that case, so an item whose
            // event has an icon never shows its targets.
            if (identifier > 0) {
                // Feature classes 11008 and 11007 draw into the fixed trafficEvent view; any other
                // class gets a new view with the found drawable, added to images.
                switch (t.event.featureClass) {
                    case 11008:
                        // Waypoint with its description
                        quickAccessItemBinding.trafficEvent.setImageResource(R.drawable.waypoint);
                        quickAccessItemBinding.trafficEvent.setVisibility(View.VISIBLE);
                        quickAccessItemBinding.trafficEventOverlay.setVisibility(View.VISIBLE);
                        // Reads description.extra, so an event with feature class 11008 must carry
                        // a non-null description here.
                        quickAccessItemBinding.trafficEventOverlay.setText(t.event.description.extra);
                        break;
                    case 11007: {
                        quickAccessItemBinding.trafficEvent.setImageResource(R.drawable.fc_icon_11007);
                        quickAccessItemBinding.trafficEvent.setVisibility(View.VISIBLE);
                        break;
                    }
                    default: {
                        ImageView eventView = new ImageView(InstallerConfig.appContext);
                        eventView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        eventView.setImageResource(identifier);
                        images.add(eventView);
                    }
                }

            } else {

                // At most three target icons, shifted against each other.
                for (int i = 0; i < Math.min(t.targets.length, 3); ++i) {
                    ImageView targetView = new ImageView(InstallerConfig.appContext);
                    targetView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    resources = InstallerConfig.appContext.getResources();
                    identifier = resources.getIdentifier("drawable/fc_icon_" + t.targets[i].iconResource, "drawable",
                            InstallerConfig.appContext.getPackageName());
                    if (identifier > 0) {
                        targetView.setImageResource(identifier);
                        // On the selected row, the first target with featureClass 11010 becomes
                        // the pulsing icon and gets no padding; later ones are handled like any
                        // other target.
                        if (position == selectedPosition && t.targets[i].featureClass == 11010 && imageView == null) {
                            imageView = targetView;
                        } else {
                            // 8 dp converted to pixels, then rounded; at display density 2 this
                            // gives dx 16.
                            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                                    InstallerConfig.appContext.getResources().getDisplayMetrics());
                            if (Float.isNaN(padding)) {
                                throw new IllegalArgumentException("Cannot round NaN value.");
                            }
                            int dx = Math.round(padding);
                            // With several targets each icon is shifted by dx*i - 20 pixels, e.g.
                            // dx 16 gives -20, -4 and 12 for three icons, while a lone target gets
                            // 0. The index i also counts a target taken as the pulsing icon.
                            int offset = t.targets.length > 1 ? 20 : 0;
                            targetView.setPadding(dx * i - offset, 0, 0, 0);
                            images.add(targetView);
                        }
                    }
                }

            }

            // A chosen pulsing icon is the only one added; the other target icons collected in
            // images are left out for this bind.
            if (imageView != null) {
                imageView.setAnimation(AnimationUtils.loadAnimation(InstallerConfig.appContext, R.anim.camera_congestion_bar_pulse));
                quickAccessItemBinding.pois.addView(imageView);
            } else {
                int i = 0;
                for (ImageView img : images) {
                    // Adding at increasing indexes keeps the order of images, which follows the
                    // sorted targets.
                    quickAccessItemBinding.pois.addView(img, i++);
                }
            }
        }
    }

    /**
     * Inflates the layout of a bar item.
     */
    @Override
    public ViewDataBinding createBinding(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.congestion_bar_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(…          false\n        )");
        return binding;
    }
}
