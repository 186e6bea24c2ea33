package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for a layout with a list, its empty view and a guideline; subclasses pass views from their
 * own layout.
 */
public abstract class ListBindingBase extends ViewDataBinding {

    public final TextView empty;
    public final Guideline guideline;
    public final RecyclerView recyclerView;

    public ListBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final TextView empty, final Guideline guideline, final RecyclerView recyclerView) {
        super(bindingComponent, view, localFieldCount);
        this.empty = empty;
        this.guideline = guideline;
        this.recyclerView = recyclerView;
    }
}
