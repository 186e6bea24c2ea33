/*
 * Carries a name and an integer code through Android Parcels.
 */
package app.productlist;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableKey implements Parcelable {

    public int code;
    public String name;

    public ParcelableKey(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Reads name and then code, the same order writeToParcel writes them. Changing one order
     * without the other swaps or corrupts the fields.
     */
    private ParcelableKey(Parcel in) {
        this.name = in.readString();
        this.code = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(code);
    }

    public static final Parcelable.Creator<ParcelableKey> CREATOR = new Parcelable.Creator<ParcelableKey>() {
        @Override
        public ParcelableKey createFromParcel(Parcel in) {
            return new ParcelableKey(in);
        }

        @Override
        public ParcelableKey[] newArray(int size) {
            return new ParcelableKey[size];
        }
    };
}
