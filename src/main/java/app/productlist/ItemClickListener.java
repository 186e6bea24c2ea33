/*
 * Forwards a row click to the holder's click listener with the row position. It does nothing when
 * that listener is null or when the disabled flag given at construction is set.
 */
package app.productlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickListener implements View.OnClickListener {

    public final ProductListViewHolder holder;
    /**
     * Fixed for the listener's lifetime, so a row whose enabled state changes needs a new
     * listener.
     */
    public final boolean disabled;

    public ItemClickListener(final ProductListViewHolder holder, boolean disabled) {
        this.holder = holder;
        this.disabled = disabled;
    }

    @Override
    public final void onClick(final View view) {
        final ProductListViewHolder holder = this.holder;
        boolean disabled = this.disabled;
        if (holder.clickListener != null && !disabled) {
            int position = holder.getPosition();
            if (position == RecyclerView.NO_POSITION) {
                position = holder.getLayoutPosition();
            }
            holder.clickListener.onItemClicked(position);
        }
    }
}
