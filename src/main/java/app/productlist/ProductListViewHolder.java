package app.productlist;

import android.view.View;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.navigation.R;

import java.util.Locale;

/**
 * Row of a downloadable product: its name, description and state with the size of its installed
 * bundles beside the size of all of them. A tap goes to clickListener through ItemClickListener.
 */
public class ProductListViewHolder extends ListAdapter2<ProductVersionListItem> {
    public BaseListAdapter.ListAdapterListener clickListener;

    public ProductListViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new ItemClickListener(this, false));
    }

    @Override
    public void bindItem(ProductVersionListItem item) {
        super.bindItem(item);
        if (statusView == null)
            return;
        long installedSize = 0, totalSize = 0;
        for (ProductBundleListItem bundle : item.productBundles) {
            totalSize += Math.max(bundle.compressedSize, bundle.uncompressedSize);
            if (bundle.status == ProductDownloadStatus.INSTALLED)
                installedSize += bundle.uncompressedSize;
        }
        statusView.setText(String.format(Locale.getDefault(), "%s  %s / %s",
                itemView.getContext().getString(installedSize > 0 ? R.string.Downloaded : R.string.Available),
                StringUtil.formatFileSize(installedSize), StringUtil.formatFileSize(totalSize)));
    }
}
