package app.ui.congestion.binding;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import c.x.c.j;

/**
 * Keeps the binding so each rebind reuses the same inflated views.
 */
public final class BindingViewHolder extends RecyclerView.a0 {
    public final ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        super(binding.k_3);
        j.e(binding, "binding");
        this.binding = binding;
    }
}
