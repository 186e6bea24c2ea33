/*
 * List item that wraps a RouteInfo and a highlight flag, taking its id from the route. The parcel
 * holds the base fields, then the route, then the flag as an int. readFromParcel reads them back
 * in that same order.
 */
package app.base;

import android.os.Parcel;

import com.evritro.common.RouteInfo;
import com.evritro.common.model.ListItem;

public class RouteInfoItem extends ListItem {

    public RouteInfo routeInfo;
    public boolean highlighted;

    public RouteInfoItem(RouteInfo routeInfo, boolean highlighted) {
        // routeInfo must be non-null because the id is read from it before anything else.
        super(routeInfo.id, new Description());
        this.routeInfo = routeInfo;
        this.highlighted = highlighted;
    }

    /**
     * Equality compares ids only, so two items for the same route with different highlight flags
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RouteInfoItem)
            return this.id == ((RouteInfoItem) o).id;
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(routeInfo, i);
        parcel.writeInt(this.highlighted ? 1 : 0);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.routeInfo = parcel.readParcelable(RouteInfo.class.getClassLoader());
        // Any non-zero int reads back as highlighted, matching the 1 or 0 that writeToParcel
        // stores.
        this.highlighted = parcel.readInt() != 0;
    }

    public static final Creator<RouteInfoItem> CREATOR = new Creator<RouteInfoItem>() {
        public RouteInfoItem createFromParcel(Parcel parcel) {

            return new RouteInfoItem(parcel);
        }

        public RouteInfoItem[] newArray(int size) {
            return new RouteInfoItem[size];
        }
    };

    /**
     * Calls the overridden readFromParcel, so the base fields, the route and the flag are all
     * restored.
     */
    private RouteInfoItem(Parcel parcel) {
        readFromParcel(parcel);
    }

}
