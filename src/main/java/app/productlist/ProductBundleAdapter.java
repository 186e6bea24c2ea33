/*
 * Adapter for product bundle lists that picks a holder from view type bits. Footer types go to the
 * base adapter, and header types get a BundleViewHolder wired to the NavigationListener. Every
 * other type gets a ProductBundleViewHolder wired to the action listener, the item listener and
 * the selection flag.
 */
package app.productlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;

import app.installer.NavigationListener;

import com.evritro.common.productmanager.ProductBundleListItem;

import java.util.List;

public class ProductBundleAdapter extends BaseListAdapter<ProductBundleListItem, ProductBundleViewHolder>
{
    public interface ActionListener{
        void onAction(int itemIndex);
    }

    /**
     * Copied into each holder when it is created, so callbacks and actionListener must be set
     * before the list builds its rows. Later changes do not reach existing holders.
     */
    public NavigationListener callbacks;
    public ActionListener actionListener;
    public Context context;

    public ProductBundleAdapter(Context context, final List<ProductBundleListItem> items, int itemLayoutResId) {
        super(items, itemLayoutResId);
        this.context = context;
    }

    @Override
    public ProductBundleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent,viewType);
    }

    @Override
    public ProductBundleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // super.createItemViewHolder runs the base implementation, not this class's override, so
        // the footer branch does not loop back here. Bit 4 is tested first, so a type carrying
        // both the footer and header bits gets a footer holder.
        ProductBundleViewHolder cvh = null;
        View view;
        // The base createItemViewHolder must return a ProductBundleViewHolder for footer types, or
        // this cast throws ClassCastException.
        if ((viewType & 4) != 0) {
            // footer
            cvh = (ProductBundleViewHolder)super.createItemViewHolder(parent, viewType);
        }else if((viewType & 1) != 0){
            // header
            view = LayoutInflater.from(parent.getContext()).inflate(headerLayoutResId, parent, false);
            BundleViewHolder bundleHolder = new BundleViewHolder(context, view);
            bundleHolder.callbacks = callbacks;
            cvh = bundleHolder;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
            cvh = new ProductBundleViewHolder(context, view);
            cvh.actionListener = actionListener;
            cvh.setListener(itemListener);
            cvh.selectable = selectable;
        }
        return cvh;
    }

}
