/*
 * Passes every ListView item click on to the owning BaseListActivity's onItemSelected, with the
 * same view, position and row id.
 */
package app.base;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickForwarder implements AdapterView.OnItemClickListener {
    public final BaseListActivity activity;

    public ItemClickForwarder(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long flags) {
        activity.onItemSelected(view, index, flags);
    }
}
