/*
 * Forwards a tap on a bundle row's action icon to the holder's ActionListener with the row
 * position, and does nothing when no listener is set.
 */
package app.productlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemActionClickListener implements View.OnClickListener {
    public final ProductBundleViewHolder holder;

    public ItemActionClickListener(final ProductBundleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        if (holder.actionListener != null) {
            int position = holder.getPosition();
            if (position == RecyclerView.NO_POSITION) {
                position = holder.getLayoutPosition();
            }
            holder.actionListener.onAction(position);
        }
    }
}
