/*
 * An abstract data binding base that holds three checked text views as options. Subclasses find
 * the views in their layout and pass them to its constructor, which hands the root view and the
 * local field count on to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class CheckedOptionsBinding extends ViewDataBinding {

    public final CheckedTextView firstOption;
    public final CheckedTextView secondOption;
    public final CheckedTextView thirdOption;

    public CheckedOptionsBinding(final Object bindingComponent, final View view, final int localFieldCount, final CheckedTextView firstOption, final CheckedTextView secondOption, final ImageView icon, final CheckedTextView thirdOption) {
        super(bindingComponent, view, localFieldCount);
        this.firstOption = firstOption;;
        this.secondOption = secondOption;;
        this.thirdOption = thirdOption;;
    }
}
