/*
 * Adds to ListItem a type (8 unless given), a feature class, an address, a WGS position and a
 * distance on the route. The position is fetched from native code on first request and then
 * cached. The parcel form puts these fields after the ListItem fields, in the order writeToParcel
 * and readFromParcel both follow.
 */
package com.evritro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.WgsPosition;
import com.evritro.interfaces.NativeInterface;

public class TargetItem extends ListItem {

    public static class Address {
        public String streetNumber = "";
        public String postalCity = "";

        public Address() {
            super();
        }

        public Address(String streetNumber, String postalCity) {
            this.streetNumber = streetNumber;
            this.postalCity = postalCity;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Address) && streetNumber.equals(((Address) obj).streetNumber) && postalCity.equals(((Address) obj).postalCity);
        }

        public String toString() {
            // Example: ("12", "Town") gives "12, Town"; ("", "Town") gives "Town"; ("12", "")
            // gives "12".
            return streetNumber + (streetNumber.isEmpty() ? postalCity : (postalCity.isEmpty() ? "" : ", " + postalCity));
        }
    }

    public int type;
    public int featureClass;
    public Address address;

    public WgsPosition wgsPosition = null;
    /** Distance along the current route in km, read from a POI-on-route result. */
    public int distanceOnRouteKm;

    public TargetItem() {
        this(8);
    }

    public TargetItem(int type) {
        super();
        this.address = new Address();
        this.type = type;
    }

    public TargetItem(ListItem item) {
        // Copies the ListItem fields, with feature class 0 and type 8.
        this(item, 0, 8);
    }

    public TargetItem(ListItem item, int featureClass, int type) {
        super(item);
        this.address = new Address();
        this.featureClass = featureClass;
        this.type = type;
    }

    public TargetItem(TargetItem item) {
        super(item);
        // Shares address and position objects with item; distanceOnRouteKm is left at 0.
        this.address = item.address;
        this.type = item.type;
        this.featureClass = item.featureClass;
        this.wgsPosition = item.wgsPosition;
    }

    public TargetItem(int id, String name, String description, String extra, String streetNumber, String postalCity, String iconResource, int featureClass, int type) {
        super(id, new Description(name, description, extra), iconResource);
        this.address = new Address(streetNumber, postalCity);
        this.featureClass = featureClass;
        this.type = type;
    }

    public TargetItem(Parcel source) {
        readFromParcel(source);
    }

    /**
     * With an empty address, description.description takes its place. Example: name "Cafe", no
     * address, description "Main" gives "Cafe, Main".
     */
    public String getNameWithAddress() {
        String address = this.address.toString();
        if (address.isEmpty())
            address = this.description.description;
        return this.description.name + (this.description.name.isEmpty() ? address : (address.isEmpty() ? "" : ", " + address));
    }

    public WgsPosition getWgsPosition() {
        // The position is fetched by id once and then cached; a null answer leaves the cache
        // empty, so the next call asks native code again.
        if (wgsPosition == null) {
            wgsPosition = (WgsPosition) NativeInterface.getTargetWgsPos(this.id, 8);
        }
        return wgsPosition;
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Reads after the ListItem fields, mirroring writeToParcel; PoiTargetItem reads its own
        // fields after these.
        super.readFromParcel(source);
        this.address = new Address();
        this.address.streetNumber = source.readString();
        this.address.postalCity = source.readString();
        this.type = source.readInt();
        this.featureClass = source.readInt();
        // A null position written by writeParcelable reads back as null, so getWgsPosition will
        // fetch it later.
        wgsPosition = (WgsPosition) source.readParcelable(WgsPosition.class.getClassLoader());
        this.distanceOnRouteKm = source.readInt();
    }

    /**
     * Replaces the cached position, so getWgsPosition will not ask native code.
     */
    public void setWgsPosition(int latitude, int longitude) {
        this.wgsPosition = new WgsPosition(latitude, longitude);
    }

    @Override
    public String toString() {
        return "TargetItem: " + this.id + "; " + this.type + "; " + this.featureClass + "; " +
                this.getIconResourceId() + " (" + this.iconResource + "); " + this.description.name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.address.streetNumber);
        dest.writeString(this.address.postalCity);
        dest.writeInt(this.type);
        dest.writeInt(this.featureClass);
        dest.writeParcelable(wgsPosition, flags);
        dest.writeInt(this.distanceOnRouteKm);
    }

    public static final Parcelable.Creator<TargetItem> CREATOR = new Parcelable.Creator<TargetItem>() {
        @Override
        public TargetItem createFromParcel(Parcel source) {
            return new TargetItem(source);
        }

        @Override
        public TargetItem[] newArray(int size) {
            return new TargetItem[size];
        }
    };

}
