/*
 * Holds a point of interest's text details (description, address parts, phone, fax, email, web,
 * opening) and copies them through an Android Parcel. writeToParcel and readFromParcel handle the
 * eight strings in one shared order, and CREATOR rebuilds an object through the Parcel
 * constructor, which calls readFromParcel. getAddress reads only streetNumber and postalCity.
 */
package com.evritro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra details for a point of interest. The no-argument constructor sets every field to an empty
 * string.
 */
public class PoiInfo implements Parcelable {

    public String description;
    public String streetNumber;
    public String postalCity;
    public String phone;
    public String fax;
    public String email;
    public String web;
    public String opening;

    public PoiInfo() {
        super();
        this.description = "";
        this.streetNumber = "";
        this.postalCity = "";
        this.phone = "";
        this.fax = "";
        this.email = "";
        this.web = "";
        this.opening = "";
    }

    /**
     * Strings are immutable, so sharing the references leaves the copy independent of the source.
     */
    public PoiInfo(PoiInfo poiInfo) {
        super();
        this.description = poiInfo.description;
        this.streetNumber = poiInfo.streetNumber;
        this.postalCity = poiInfo.postalCity;
        this.phone = poiInfo.phone;
        this.fax = poiInfo.fax;
        this.email = poiInfo.email;
        this.web = poiInfo.web;
        this.opening = poiInfo.opening;
    }

    /**
     * Values are stored as given; getAddress calls isEmpty on streetNumber and postalCity, so
     * those two must be non-null before it runs.
     */
    public PoiInfo(String description, String streetNumber, String postalCity, String phone, String fax, String email, String web, String opening) {
        super();
        this.description = description;
        this.streetNumber = streetNumber;
        this.postalCity = postalCity;
        this.phone = phone;
        this.fax = fax;
        this.email = email;
        this.web = web;
        this.opening = opening;
    }

    /**
     * No field has an initializer, so every value here comes from the parcel.
     */
    public PoiInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The read order must match writeToParcel field for field.
     */
    public void readFromParcel(Parcel source) {
        description = source.readString();
        streetNumber = source.readString();
        postalCity = source.readString();
        phone = source.readString();
        fax = source.readString();
        email = source.readString();
        web = source.readString();
        opening = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is description, street, city, phone, fax, email, web, opening; a new field must go
        // at the same position in readFromParcel, and PoiTargetItem writes these strings straight
        // after its own flag.
        dest.writeString(description);
        dest.writeString(streetNumber);
        dest.writeString(postalCity);
        dest.writeString(phone);
        dest.writeString(fax);
        dest.writeString(email);
        dest.writeString(web);
        dest.writeString(opening);
    }

    /**
     * Joins the non-empty street and postal city with ", ". For example, "Main 5" and
     * "Springfield" give "Main 5, Springfield", only "Springfield" gives "Springfield", and both
     * empty give "".
     */
    public String getAddress() {
        List<String> addressFields = new ArrayList<String>();
        if (!streetNumber.isEmpty())
            addressFields.add(streetNumber);
        if (!postalCity.isEmpty())
            addressFields.add(postalCity);
        // trim strips whitespace only at the two ends of the joined string, so "Main 5 " with an
        // empty city gives "Main 5".
        return StringUtil.join(addressFields, ", ").trim();
    }

    public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor so reading stays in readFromParcel.
            return new PoiInfo(source);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
