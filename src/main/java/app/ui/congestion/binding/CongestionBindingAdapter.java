/*
 * Acts as a base ListAdapter for data-bound rows. Subclasses supply createBinding and bindItem.
 * onCreateViewHolder wraps each new binding in a BindingViewHolder. onBindViewHolder looks up the
 * item at the position in the current list, hands it to bindItem, then flushes the binding.
 */
package app.ui.congestion.binding;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

public abstract class CongestionBindingAdapter<T> extends ListAdapter<T, RecyclerView.ViewHolder> {
    public abstract ViewDataBinding createBinding(ViewGroup parent, int viewType);

    public abstract void bindItem(ViewDataBinding binding, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ViewDataBinding binding = createBinding(parent, viewType);
        BindingViewHolder holder = new BindingViewHolder(binding);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BindingViewHolder instances.
        BindingViewHolder viewHolder = (BindingViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // A position past the end of the current list is skipped, so getCurrentList().get cannot
        // go out of bounds.
        if (position < getItemCount()) {
            bindItem(viewHolder.binding, getCurrentList().get(position), position);
            // Applies pending binding changes right away rather than on the next frame, so the row
            // shows the new item when it is laid out.
            viewHolder.binding.executePendingBindings();
        }
    }

    public CongestionBindingAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super(buildDifferConfig(diffCallback));
    }

    // All adapters share the library's one diff executor
    private static <T> AsyncDifferConfig<T> buildDifferConfig(DiffUtil.ItemCallback<T> diffCallback) {
        Intrinsics.checkNotNullParameter(diffCallback, "diffCallback");
        return new AsyncDifferConfig.Builder<>(diffCallback).build();
    }
}
