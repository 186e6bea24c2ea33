/*
 * Header row holder for product bundle lists that adds one action button. Binding a
 * BundleActionItem stores its action code and picks the button label. A later click routes that
 * stored code to next, back or cancel on the NavigationListener. The adapter assigns callbacks
 * when it creates the holder; while callbacks is null, a click does nothing.
 */
package app.productlist;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.base.BaseListAdapter;

import app.installer.NavigationListener;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.navigation.R;

public class BundleViewHolder extends ProductBundleViewHolder{
    public Button actionButton;
    public NavigationListener callbacks;
    /**
     * Read at click time, so a click dispatches for the item bound most recently, not the one
     * bound when the listener was attached.
     */
    public int actionState = 1;
    public final Context context2;

    public BundleViewHolder(Context context, final View itemView) {
        super(context, itemView);
        context2 = context;
        actionButton = (Button) itemView.findViewById(R.id.action_button);
        if (actionButton!=null){
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbacks==null)
                        return;
                    // The action's ordinal (action - 1) 1, 2 and 4 call next, back and cancel. Any
                    // other result does nothing.
                    switch (actionState - 1) {
                        case 1:
                            callbacks.onNext();
                            break;
                        case 2:
                            callbacks.onBack();
                            break;
                        case 4:
                            callbacks.onCancel();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void setListener(BaseListAdapter.ListAdapterListener listener){
        // Whatever listener is passed in, the inherited listener field is cleared, so this header
        // row never reports to the adapter's item listener.
        this.listener = null;
    }


    @Override
    public void bindItem(ProductBundleListItem data){
        super.bindItem(data);
        if (actionButton == null)
            return;
        // Items that are not a BundleActionItem leave actionState, the button's visibility and its
        // text as the previous binding left them.
        if (data instanceof BundleActionItem){
            BundleActionItem bundleItem = (BundleActionItem)data;
            actionState = bundleItem.action;
            actionButton.setVisibility(View.VISIBLE);
            // The label is chosen from the action's ordinal (action - 1). An unmatched result hides the button and
            // clears its text.
            switch (bundleItem.action - 1) {
                case 2:
                    actionButton.setText(context2.getString(R.string.Update_all));
                    break;
                case 3:
                    actionButton.setText(context2.getString(R.string.Download_all));
                    break;
                case 4:
                    actionButton.setText(context2.getString(R.string.Remove_all));
                    break;
                case 1:
                    actionButton.setText(context2.getString(R.string.Cancel_all));
                    break;
                // Action 1, the code readFromParcel falls back to, lands here and hides the
                // button.
                default:
                    actionButton.setVisibility(View.GONE);
                    actionButton.setText("");
            }
        }
    }
}
