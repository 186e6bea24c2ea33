/*
 * Backs a grid of camera tiles whose shown list can be narrowed by a name filter that ignores
 * case. The adapter starts with a copy of the given cameras as its shown items and keeps the given
 * list as the source that every filter pass searches. Narrowing the shown items therefore never
 * drops cameras from later searches. Each result replaces the shown items and the grid is redrawn.
 */
package app.base;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The grid of a camera category: one tile per camera, with its name. Tiles can be selected, and
 * the filter keeps only the cameras whose name holds the typed text.
 */
public class CameraGridAdapter extends BaseListAdapter<CameraItem, ListAdapter2<CameraItem>> {

    /** Hears of the grid's selection. */
    public interface SelectionCallback {
    }

    public final Context context;
    public final int type;
    public final SelectionCallback selectionCallback;
    /**
     * The list the filter searches; the shown items start as a separate copy of it.
     */
    private final List<CameraItem> allCameras;

    public final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes empty text, which every name contains, so clearing the
            // filter shows all cameras again. Example: typing "Bridge" matches "North bridge",
            // since both sides are lowered in the default locale.
            String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
            List<CameraItem> found = new ArrayList<>();
            for (CameraItem camera : allCameras) {
                if (camera.description.name.toLowerCase(Locale.getDefault()).contains(text)) {
                    found.add(camera);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The found list becomes the shown items before the grid is told to redraw.
            items = (List<CameraItem>) results.values;
            notifyDataSetChanged();
        }
    };

    public CameraGridAdapter(Context context, List<CameraItem> cameras, int itemLayoutResId, int type,
                             SelectionCallback selectionCallback, SparseBooleanArray selectedPositions) {
        super(new ArrayList<>(cameras), itemLayoutResId, selectedPositions);
        this.context = context;
        this.type = type;
        this.selectionCallback = selectionCallback;
        this.allCameras = cameras;
        selectable = true;
    }
}
