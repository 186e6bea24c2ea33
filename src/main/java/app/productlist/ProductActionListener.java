/*
 * Callback invoked with a ProductListItem for select, details and purchase events.
 */
package app.productlist;

import com.evritro.common.productmanager.ProductListItem;

public interface ProductActionListener {
    void onSelect(ProductListItem listItem);
    void onDetails(ProductListItem listItem);
    void onPurchase(ProductListItem listItem);
}
