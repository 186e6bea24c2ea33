/*
 * Binds a layout that holds three checked options and an icon. Construction gets the views once,
 * clears their tags, sets the dirty flags to 2 and calls l(). c() takes and clears the flags under
 * the object lock and then applies visibility to the options. e() reports whether any flags are
 * still set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.evritro.navigation.R;

public class IconOptionBinding extends CheckedOptionsBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The icon view lands in slot 4 of the bindings array, which the private constructor casts
        // to ImageView.
        sViewsWithIds.put(R.id.icon, 4);
    }
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags = -1;

    public IconOptionBinding(final k.k.d bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.h(bindingComponent, view, 5, sViewsWithIds));
    }

    // Receives the views found once in the layout (0 is the root)
    private IconOptionBinding(final k.k.d bindingComponent, final View view, final Object[] bindings) {
        // Slot 3 becomes the second option and slot 2 the third, so the slot order differs from
        // the field order.
        super(bindingComponent, view, 0, (CheckedTextView) bindings[1], (CheckedTextView) bindings[3], (ImageView) bindings[4], (CheckedTextView) bindings[2]);
        this.firstOption.setTag(null);
        this.secondOption.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thirdOption.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Flag 2 falls inside mask 3, so the first pass of c() applies visibility.
            mDirtyFlags = 0x2L;
        }
        l();
    }

    @Override
    public void c() {
        long dirtyFlags;
        // Reading and clearing happen under one lock, so a flag set during the pass stays pending
        // for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0x0L;
        }
        // 8 hides a view (GONE), 0 shows it
        int secondOptionVisibility = 8;
        int thirdOptionVisibility = 0;
        long changedFlags = dirtyFlags & 3L;
        if (changedFlags != 0L) {
            if (changedFlags != 0L) {
                dirtyFlags |= 0x10L;
            }
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= 4L;
            }
            // From the constructor the flags are 2; 2 & 3 is nonzero, so both the second and third
            // options end up GONE (8).
            thirdOptionVisibility = 8;
        } else {
            secondOptionVisibility = 0;
        }
        // Views are written only when flag 1 or flag 2 was set; when the else branch runs, nothing
        // is applied.
        if ((dirtyFlags & 3L) != 0L) {
            k.h.b.e.Z(this.firstOption, null);
            k.h.b.e.Z(this.secondOption, null);
            this.secondOption.setVisibility(secondOptionVisibility);
            k.h.b.e.Z(this.thirdOption, null);
            this.thirdOption.setVisibility(thirdOptionVisibility);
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
        // No fields are observed, so no change triggers a rebind.
        return false;
    }
}
