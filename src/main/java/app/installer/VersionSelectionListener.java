/*
 * Receives the chosen product version list item.
 */
package app.installer;

import com.evritro.common.productmanager.ProductVersionListItem;

public interface VersionSelectionListener
{
    void onVersionSelected(ProductVersionListItem version);
}
