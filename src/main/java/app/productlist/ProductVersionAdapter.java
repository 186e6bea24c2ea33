/*
 * List adapter for product version items. Each row's view type is the item's generic adapter type
 * OR-ed with its product-specific type, and those bits choose the layout and holder. Footer,
 * header and message rows get compact holders with no item listener. Menu and regular rows get
 * full holders that bind the price views and report clicks.
 */
package app.productlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseListAdapter;
import app.base.ListAdapter2;

import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.R;

import java.util.List;

public class ProductVersionAdapter extends BaseListAdapter {

    public ProductVersionAdapter(List<? extends ListItem> items, int itemLayout) {
        super(items, itemLayout);
    }

    @Override
    public void addFooter() {
        // Appends a loading footer with id -1 at the end and notifies that single insertion at the
        // new last index.
        final List<ProductVersionListItem> list = items;
        list.add(new ProductVersionListItem(new ListItem(-1, new ListItem.Description())
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER)));
        //add loading item
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemViewType(int position){
        // Every item must be a ProductVersionListItem, or the second cast throws
        // ClassCastException.
        ListItem dataObj = (ListItem) items.get(position);
        return dataObj.getListAdapterType() | ((ProductVersionListItem) items.get(position)).getProductListAdapterType();
    }

    @Override
    public ListAdapter2 createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent,viewType);
    }

    @Override
    public ProductVersionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductVersionViewHolder cvh = null;
        View view;
        // Bits are tested in the order footer 4, header 1, message 0x10, then 0x800, so a type
        // carrying several bits gets the first match. For example, 0x805 gets a footer holder.
        if ((viewType & 4) != 0) {
            // footer
            view = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutResId, parent, false);
            cvh = new ProductVersionViewHolder(
                    view, new ListAdapter2(view));
        }else if((viewType & 1) != 0){
            // header
            view = LayoutInflater.from(parent.getContext()).inflate(headerLayoutResId, parent, false);
            cvh = new ProductVersionViewHolder(view, new ListAdapter2(view));
        }else if((viewType & 0x10) != 0){
            // message
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eshop_menu_message_item, parent, false);
            cvh = new ProductVersionViewHolder(view, new ListAdapter2(view));
        } else if ((viewType &  0x800) != 0){
            // 0x800 rows use the menu item layout and get the item listener, but not the selection
            // flag.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eshop_menu_list_item, parent, false);
            cvh = new ProductVersionViewHolder(view);
            cvh.setListener(itemListener);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
            cvh = new ProductVersionViewHolder(view);
            cvh.setListener(itemListener);
            cvh.selectable = selectable;
        }
        return cvh;
    }

}
