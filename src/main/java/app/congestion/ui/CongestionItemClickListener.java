/*
 * Forwards a row click to the adapter's listener with the item and position captured at bind time;
 * the listener is read when the click happens, and a null listener makes the click do nothing.
 */
package app.congestion.ui;

import android.view.View;

import com.evritro.common.CongestionItem;

public final class CongestionItemClickListener implements View.OnClickListener {
    public final CongestionBarAdapter adapter;
    public final CongestionItem item;
    public final int position;

    @Override
    public final void onClick(View view) {
        CongestionBarAdapter.ItemClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }

    public CongestionItemClickListener(CongestionBarAdapter adapter, CongestionItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }
}
