/*
 * Callbacks that carry a product bundle list item and its product source: one for installation and
 * one for selection.
 */
package app.installer;

import com.evritro.common.productmanager.ProductBundleListItem;

import app.productlist.ProductSource;

public interface BundleActionListener
{
    void onBundleInstalled(ProductBundleListItem item, ProductSource source);
    void onBundleSelected(ProductBundleListItem item, ProductSource source);
}
