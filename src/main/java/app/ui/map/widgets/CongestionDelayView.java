/*
 * Makes a LinearLayout that inflates the congestion delay layout into itself. It keeps the
 * resulting ItemBinding so callers can fill its views.
 */
package app.ui.map.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.ItemBinding;

import kotlin.jvm.internal.Intrinsics;

import com.evritro.navigation.R;

public final class CongestionDelayView extends LinearLayout {
    public ItemBinding binding;

    /**
     * Calls the three-argument constructor with null attributes and style 0.
     */
    public CongestionDelayView(Context context) {
        this(context, null, 0);
    }

    public CongestionDelayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, (AttributeSet) null);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated layout becomes a child of this view.
        binding = (ItemBinding) DataBindingUtil.inflate(inflater, R.layout.congestion_bar_delay, this, true);
    }
}
