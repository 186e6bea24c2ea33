/*
 * Holder for product version rows that adds price display to the base binding: a struck-through
 * original price, plus either the current price or a purchased label. The two-argument constructor
 * leaves compactMode true and the price views unset, so bindItem does only the base binding. The
 * one-view constructor finds the price views and turns on the full path.
 */
package app.productlist;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.ListAdapter2;

import app.installer.InstallerConfig;

import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.R;

public class ProductVersionViewHolder extends ListAdapter2 {
    public TextView originalPriceView;
    public TextView priceView;
    public boolean compactMode = true;

    public ProductVersionViewHolder(View itemView, ListAdapter2 listener) {
        super(itemView, listener);
    }

    public ProductVersionViewHolder(final View itemView) {
        super(itemView);
        originalPriceView = (TextView) itemView.findViewById(R.id.orig_prize);
        priceView = (TextView) itemView.findViewById(R.id.price);
        compactMode = false;
    }

    @Override
    public void bindItem(ListItem listItem){
        // The item must be a ProductVersionListItem, or this cast throws ClassCastException.
        ProductVersionListItem data = (ProductVersionListItem) listItem;
        super.bindItem(data);
        if (!compactMode) {
            if (statusView != null) {
                // For items with the 0x400 bit, a status view that the base binding hid becomes
                // invisible instead, so it keeps its layout space.
                if (statusView.getVisibility() == View.GONE) {
                    int viewType = data.getProductListAdapterType();
                    if ((viewType & 0x400) != 0)
                        statusView.setVisibility(View.INVISIBLE);
                }
            }
            if (originalPriceView!=null) {
                if (!data.isPurchased()) {
                    // The original price shows, struck through, only for an unpurchased item whose
                    // price differs from its discount price; otherwise it is hidden.
                    if (data.price != data.discountPrice) {
                        if (data.price != data.discountPrice) {
                            originalPriceView.setVisibility(View.VISIBLE);
                            originalPriceView.setText(data.formattedPrice);
                            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    } else
                        originalPriceView.setVisibility(View.GONE);
                } else
                    originalPriceView.setVisibility(View.GONE);
            }
            if (priceView!=null){
                if (data.isPurchased()){
                    priceView.setText(R.string.Purchased);
                    priceView.setAllCaps(true);
                    priceView.setTypeface(Typeface.DEFAULT);
                    priceView.setTextColor(ContextCompat.getColor(InstallerConfig.appContext, R.color.white));
                } else {
                    priceView.setText(data.formattedDiscountPrice);
                    priceView.setAllCaps(false);
                    priceView.setTypeface(Typeface.DEFAULT_BOLD);
                    priceView.setTextColor(ContextCompat.getColor(InstallerConfig.appContext, R.color.secondaryAccent));
                }
            }
        }
    }
}
