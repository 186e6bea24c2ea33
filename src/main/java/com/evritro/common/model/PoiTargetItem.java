/*
 * A TargetItem with type 5 that holds extra POI details, fetched from native code on first use.
 * The parcel form adds a 1/0 flag after the TargetItem fields, followed by the details when the
 * flag is 1.
 */
package com.evritro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.interfaces.NativeInterface;

public class PoiTargetItem extends TargetItem {

    public PoiInfo mAdditionalInfo;
    /**
     * True once details were fetched or read from a parcel; this decides whether writeToParcel
     * includes them.
     */
    public boolean mHasAdditionalInfo = false;

    public PoiTargetItem() {
        super(5);
    }

    public PoiTargetItem(ListItem item, int featureClass) {
        super(item, featureClass, 5);
    }

    public PoiTargetItem(TargetItem item) {
        super(item);
        // The copy keeps every TargetItem field except type, which becomes 5.
        type = 5;
    }

    public PoiTargetItem(Parcel source) {
        readFromParcel(source);
    }

    public PoiInfo getAdditionalInfo() {
        // The first call asks native code by id; a null answer becomes an empty PoiInfo. After it
        // the method never returns null and the flag is true.
        if (mAdditionalInfo == null) {
            mAdditionalInfo = NativeInterface.getPoiInfo(this.id);
            if (mAdditionalInfo == null) {
                mAdditionalInfo = new PoiInfo();
            }
            mHasAdditionalInfo = true;
        }
        return mAdditionalInfo;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // The flag must match the 1/0 that writeToParcel wrote, or the following fields would be
        // misread.
        mHasAdditionalInfo = (source.readInt() == 1);
        if (mHasAdditionalInfo) {
            mAdditionalInfo = new PoiInfo();
            mAdditionalInfo.readFromParcel(source);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mHasAdditionalInfo ? 1 : 0);
        if (mHasAdditionalInfo) {
            mAdditionalInfo.writeToParcel(dest, flags);
        }
    }

    public static final Parcelable.Creator<PoiTargetItem> CREATOR = new Parcelable.Creator<PoiTargetItem>() {
        @Override
        public PoiTargetItem createFromParcel(Parcel source) {
            return new PoiTargetItem(source);
        }

        @Override
        public PoiTargetItem[] newArray(int size) {
            return new PoiTargetItem[size];
        }
    };
}
