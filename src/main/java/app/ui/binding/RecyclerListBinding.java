package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.navigation.R;

/**
 * Binds a layout with a list, an empty view and a guideline; nothing in it is observed.
 */
public class RecyclerListBinding extends ListBindingBase {

    /**
     * Maps each view id to its slot in the bindings array handed to the private constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.empty, 2);
        sViewsWithIds.put(R.id.guideline, 3);
    }
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1;

    public RecyclerListBinding(final k.k.d bindingComponent, final View view) {
        // Four slots: the root at 0 plus the three mapped views.
        this(bindingComponent, view, ViewDataBinding.h(bindingComponent, view, 4, sViewsWithIds));
    }

    // Receives the views found once in the layout, indexed as in sViewsWithIds (0 is the root)
    private RecyclerListBinding(final k.k.d bindingComponent, final View view, final Object[] bindings) {
        super(bindingComponent, view, 0, (TextView) bindings[2], (Guideline) bindings[3], (RecyclerView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Starts dirty, so e() reports pending work until c() has run.
            mDirtyFlags = 0x1L;
        }
        l();
    }

    @Override
    public void c() {
        // Nothing to apply; this only clears the pending flag.
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean e() {
        synchronized (this) {
            return (mDirtyFlags != 0x0L);
        }
    }

    @Override
    public boolean i(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
