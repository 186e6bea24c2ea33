/*
 * Data binding for a layout with a RecyclerView, an empty-state TextView and a Guideline. The
 * public constructor looks the views up once by id. The private one hands them to the base class,
 * marks the binding dirty and requests a rebind. The binding has no variables, so executeBindings
 * only clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.navigation.R;

public class RecyclerListBinding extends ListBindingBase {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.empty, 2);
        sViewsWithIds.put(R.id.guideline, 3);
    }
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1;

    public RecyclerListBinding(final DataBindingComponent bindingComponent, final View view) {
        // Four slots: the root at 0 plus the three ids in sViewsWithIds. Null means there are no
        // included layouts.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, sViewsWithIds));
    }

    // Receives the views found once in the layout, indexed as in sViewsWithIds (0 is the root)
    private RecyclerListBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        super(bindingComponent, view, 0, (TextView) bindings[2], (Guideline) bindings[3], (RecyclerView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root with this binding so that DataBindingUtil can find it again from the view.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Starts dirty, so hasPendingBindings() reports pending work until executeBindings() has run.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // The flag is set before requestRebind, so the scheduled pass sees pending work and runs
        // executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // The layout declares no variables, so every id is rejected with false.
        return false;
    }

    @Override
    public void executeBindings() {
        // There is nothing to write to the views; clearing the flag ends the pending state.
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (mDirtyFlags != 0x0L);
        }
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are tracked, so field changes never request a rebind.
        return false;
    }
}
