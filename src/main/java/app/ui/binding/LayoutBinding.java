package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** A data binding of a layout's views alone: it has no variables to bind. */
public abstract class LayoutBinding extends ViewDataBinding {

    protected LayoutBinding(View root) {
        super((Object) null, root, 0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
