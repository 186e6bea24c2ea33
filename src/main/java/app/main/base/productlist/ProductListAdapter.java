/*
 * Adds to the base list adapter a holder factory that sends each row tap to the selection listener
 * and then the item listener, and a bind step that marks a row activated when its item is
 * selected. Both listeners are read at tap or bind time, so setting them after construction still
 * takes effect.
 */
package app.main.base.productlist;

import android.view.ViewGroup;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;
import app.productlist.ProductListViewHolder;

import com.evritro.common.productmanager.ProductVersionListItem;

import java.util.List;

/**
 * The downloadable products. With a selection listener the list is a single choice: a tap tells the
 * listener first, and the chosen row is shown activated.
 */
public class ProductListAdapter extends BaseListAdapter<ProductVersionListItem, ListAdapter2<ProductVersionListItem>> {

    public interface SelectionListener<T> {
        boolean isSelected(T item);

        void onItemClick(int index);
    }

    /**
     * Left null, the list is plain: no row is activated and taps go only to the item listener.
     */
    public SelectionListener<ProductVersionListItem> selectionListener = null;

    public ProductListAdapter(List<ProductVersionListItem> items, int itemLayoutResId) {
        super(items, itemLayoutResId);
        viewHolderFactory = view -> {
            ProductListViewHolder holder = new ProductListViewHolder(view);
            holder.clickListener = new ListAdapterListener() {
                @Override
                public void onItemClicked(int position) {
                    // The selection listener hears first, so the selection is updated before the
                    // item listener reacts.
                    if (selectionListener != null)
                        selectionListener.onItemClick(position);
                    if (itemListener != null)
                        itemListener.onItemClicked(position);
                }

                @Override
                public void onItemRemoved(int position) {
                }
            };
            return holder;
        };
    }

    @Override
    public void bindItem(ListAdapter2<ProductVersionListItem> holder, int position) {
        super.bindItem(holder, position);
        // Activation is set true or false on every bind, so a recycled view does not keep an
        // earlier row's highlight.
        if (selectionListener != null && holder instanceof ProductListViewHolder)
            holder.itemView.setActivated(selectionListener.isSelected(items.get(position)));
    }
}
