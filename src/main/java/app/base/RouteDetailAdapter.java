/*
 * Renders route waypoint rows for a list, reusing row views through a WaypointViewHolder stored as
 * the row tag. For each item it derives whole minutes, meters, a from–to label, a line or mode
 * label and the departure clock time. Mode 0 rows show only the description name. Other modes fill
 * the second and third captions, and the icon depends on hasIcons and the item's icon id. The
 * row's content description is set from the notes.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.common.RouteWaypointItem;
import com.evritro.navigation.R;

import java.util.List;


public class RouteDetailAdapter extends ItemAdapter<RouteWaypointItem> {

    /**
     * Caches the view lookups for one row. Any field may be null if the layout lacks that id, and
     * getView checks each one before use.
     */
    public static class WaypointViewHolder {
        public TextView caption;
        public TextView secondCaption;
        public TextView thirdCaption;
        public ImageView icon;
    }

    public RouteDetailAdapter(String title, String description, Context context, int resource, List<RouteWaypointItem> l, boolean hasIcons) {
        super(title, description, context, resource, l, hasIcons);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        WaypointViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = this.inflater;
            row = inflater.inflate(this.resource, null, false);
            holder = new WaypointViewHolder();
            holder.caption = (TextView) row.findViewById(R.id.caption);
            holder.secondCaption = (TextView) row.findViewById(R.id.second_caption);
            holder.thirdCaption = (TextView) row.findViewById(R.id.third_caption);
            holder.icon = (ImageView) row.findViewById(R.id.icon);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (WaypointViewHolder) row.getTag();
        }

        RouteWaypointItem item = getItem(position);
        // Duration is divided by 60 and truncated, so 150 gives 2 and anything under 60 gives 0.
        int duration = (int) (item.Duration / 60.0);
        int distance = (int) item.Distance;
        // The " - " separator appears only when both names are non-empty. "A" and "B" give "A -
        // B", while "" and "B" give "B".
        String fromTo = item.FromName + (item.FromName.equals("") || item.ToName.equals("") ? "" :" - ") + item.ToName;
        // A duration of 0 shows the literal "<1" instead of a plural string.
        String time = (duration < 1 ? ("<" + 1) : this.context.getResources().getQuantityString(R.plurals.numberOfMinutes, duration, duration));
        String length = this.context.getResources().getQuantityString(R.plurals.distanceInMeters, distance, distance);
        // mode 99 is a walking segment
        String line = item.LineIdentifier.equals("") ? this.context.getString(item.Mode == 99 ? R.string.Walk : R.string.Drive) :
                this.context.getString(R.string.Line) + " " + item.LineIdentifier + " " + this.context.getString(R.string.towards)
                        + " " + item.Towards;

        // clock time (hh:mm) taken from the ISO timestamp
        String time2;
        // For "…T08:15:30…", a points just past the T, b at the first colon and c at the second,
        // giving "08:15". If no second colon is found, c is -1, substring throws, and the time is
        // left empty.
        try {
            int a = item.FromTime.indexOf('T') + 1;
            int b = item.FromTime.indexOf(':', a);
            int c = item.FromTime.indexOf(':', b + 1);
            time2 = item.FromTime.substring(a, c);
        } catch (IndexOutOfBoundsException ignored) {
            time2 = "";
        }

        // Mode 0 rows show only the description name. Other modes show the clock time followed by
        // the line or walk/drive label.
        if (holder.caption != null) {
            if (item.Mode == 0)
                holder.caption.setText(item.description.name);
            else
                holder.caption.setText(time2 + " " + line);
        }

        if (holder.secondCaption != null) {
            if (item.Mode != 0) {
                String secondLine = fromTo;
                if (!secondLine.isEmpty()) {
                    holder.secondCaption.setText(secondLine);
                    holder.secondCaption.setVisibility(View.VISIBLE);
                } else {
                    holder.secondCaption.setVisibility(View.GONE);
                }
            } else {
                // Mode 0 only clears the text and leaves visibility as the previous bind set it.
                holder.secondCaption.setText("");
            }
        }

        if (holder.thirdCaption != null) {
            if (item.Mode != 0) {
                // The distance is appended only for walking segments (mode 99).
                String thirdLine = time + (item.Mode == 99 ? " " + length : "");
                if (!thirdLine.isEmpty()) {
                    holder.thirdCaption.setText(thirdLine);
                    holder.thirdCaption.setVisibility(View.VISIBLE);
                } else {
                    holder.thirdCaption.setVisibility(View.GONE);
                }
            } else {
                holder.thirdCaption.setText("");
            }
        }

        if (holder.icon != null) {
            // The icon is hidden first so a recycled row does not keep the previous icon. It is
            // shown only when icons are on and the resource id is positive.
            holder.icon.setVisibility(View.GONE);
            if (hasIcons && item.getIconResourceId() > 0) {
                this.setIconResource(holder.icon, item.getIconResourceId());
                holder.icon.setVisibility(View.VISIBLE);
            }
        }

        // Set when notes exist and cleared otherwise, so a recycled row keeps no earlier description.
        if (!item.Notes.isEmpty()) {
            row.setContentDescription(item.Notes);
        } else {
            row.setContentDescription(null);
        }

        return row;
    }

    @Override
    public void setIconResource(ImageView view, int resource){
        if(resource > 0){
            view.setImageResource(resource);
        } else {
            view.setImageResource(android.R.color.transparent);
        }
    }
}
