/*
 * Handles a tap on a category row by storing that row's name on the favorites dialog, asking it to
 * add the cameras, marking it changed and closing it.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evritro.common.model.ListItem;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public final app.ui.AddCameraToFavoriteDialog dialog;
    public final ListItem[] items;

    public ListItemClickListener(AddCameraToFavoriteDialog dialog, ListItem[] items) {
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        // pos indexes items directly, so the array must be in the adapter's row order.
        dialog.categoryName = items[pos].description.name;
        dialog.addCamerasToFavorite();
        dialog.changed = true;

        // dismiss the dialog
        dialog.dismiss();
    }

}
