/*
 * Forwards a tap to the adapter's item callback, passing the item captured at construction, and
 * does nothing when that callback is null.
 */
package app.congestion.ui;

import android.view.View;

import com.evritro.common.CongestionItem;

public final class CongestionItemClickListener2 implements View.OnClickListener {
    public final CongestionBarAdapter2 owner;
    public final CongestionItem item;

    @Override
    public final void onClick(View view) {
        // The callback is read from the adapter when the tap happens.
        CongestionBarAdapter2.ItemClickCallback callback = owner.itemClickListener;
        if (callback != null) {
            callback.onItemClick(this.item);
        }

    }

    public CongestionItemClickListener2(CongestionBarAdapter2 owner, CongestionItem item) {
        this.owner = owner;
        this.item = item;
    }
}
