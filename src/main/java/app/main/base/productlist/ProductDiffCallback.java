/*
 * DiffUtil asks the two sizes, pairs rows with areItemsTheSame by id, and for each matched pair
 * asks areContentsTheSame whether the row must be bound again.
 */
package app.main.base.productlist;

import androidx.recyclerview.widget.DiffUtil;

import com.evritro.common.productmanager.ProductVersionListItem;

/** Compares two lists of products: the same id is the same row, whose status and name may change. */
public class ProductDiffCallback extends DiffUtil.Callback {
    public final ProductVersionListItem[] oldItems;
    public final ProductVersionListItem[] newItems;

    public ProductDiffCallback(ProductVersionListItem[] oldItems, ProductVersionListItem[] newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.length;
    }

    @Override
    public int getNewListSize() {
        return newItems.length;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldItems[oldPosition].id == newItems[newPosition].id;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        // The status is compared on its own besides equals, so a row whose status changed is
        // always rebound.
        return oldItems[oldPosition].equals(newItems[newPosition]) && oldItems[oldPosition].status == newItems[newPosition].status;
    }
}
