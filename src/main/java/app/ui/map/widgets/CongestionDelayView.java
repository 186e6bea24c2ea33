package app.ui.map.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.ui.binding.ItemBinding;

import c.x.c.j;

import com.evritro.navigation.R;

public final class CongestionDelayView extends LinearLayout {
    public ItemBinding binding;

    public CongestionDelayView(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs and defStyleAttr are not used. super gets null attributes, so XML attributes never
        // apply to this view.
        super(context, (AttributeSet) null);
        j.e(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        // The congestion_bar_delay layout is inflated straight into this view.
        binding = (ItemBinding) k.k.e.c(inflater, R.layout.congestion_bar_delay, this, true, ViewDataBinding.b(null));
    }
}
