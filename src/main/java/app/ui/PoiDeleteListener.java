/*
 * On confirmation, it deletes each selected user point from the native database by name. Each
 * point that is deleted is removed from the shown list, and the adapter is told each time. The
 * user point manager is notified once at the end.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.List;

public class PoiDeleteListener implements DialogInterface.OnClickListener {
    public final ItemListFragment owner;
    public final List items;
    public final List list;

    public PoiDeleteListener(ItemListFragment itemListFragment, List items, List list) {
        this.owner = itemListFragment;
        this.items = items;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (Object obj : this.items) {
            boolean deleted = NativeInterface.userDbDelete(((ListItem) obj).description.name);
            // The position is looked up again for each item, so earlier removals are accounted
            // for. Items whose delete fails, or that are not in the list, stay.
            int index = this.list.indexOf(obj);
            if (deleted && index >= 0) {
                this.list.remove(index);
                this.owner.adapter.notifyItemRemoved(index);
            }
        }
        int size = this.list.size() - 1;
        // The last entry is removed too when bit 1 of its adapter type is set.
        if ((((ListItem) this.list.get(size)).getListAdapterType() & 1) != 0) {
            this.list.remove(size);
            this.owner.adapter.notifyItemRemoved(size);
        }
        // The lists are reloaded once, after all deletions.
        this.owner.userPoiManager.onDismiss();
    }
}
