package app.ui.congestion.binding;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import c.x.c.j;

import java.util.concurrent.Executors;

import k.v.b.c_2;
import k.v.b.n_2;
import k.v.b.s;

/**
 * Subclasses inflate and bind rows; this base wraps each binding in a BindingViewHolder.
 */
public abstract class CongestionBindingAdapter<T> extends k.v.b.s {
    public abstract ViewDataBinding createBinding(ViewGroup parent, int viewType);

    public abstract void bindItem(ViewDataBinding binding, T item, int position);

    @Override
    public RecyclerView.a0 U(ViewGroup parent, int viewType) {
        j.e(parent, "parent");
        ViewDataBinding binding = createBinding(parent, viewType);
        BindingViewHolder holder = new BindingViewHolder(binding);

        return holder;
    }

    @Override
    public void S(RecyclerView.a0 holder, int position) {
        BindingViewHolder viewHolder = (BindingViewHolder) holder;
        j.e(viewHolder, "holder");
        // Positions at or past J() are skipped without binding.
        if (position < J()) {
            bindItem(viewHolder.binding, (T) q.g.get(position), position);
            viewHolder.binding.d();
        }
    }

    public CongestionBindingAdapter(n_2.d<T> diffCallback) {
        super(buildDifferConfig(diffCallback));
    }

    // All adapters share one lazily created diff executor
    private static c_2 buildDifferConfig(n_2.d diffCallback) {
        j.e(diffCallback, "diffCallback");
        c_2.a builder = new c_2.a<>(diffCallback);
        if (builder.c == null) {
            // The null check is repeated inside the lock so two first calls cannot each create a
            // pool. The pool has two threads and is not shut down here.
            synchronized (c_2.a.a) {
                if (c_2.a.b == null) {
                    c_2.a.b = Executors.newFixedThreadPool(2);
                }
            }
            builder.c = c_2.a.b;
        }
        return new c_2<>(null, builder.c, diffCallback);
    }
}
