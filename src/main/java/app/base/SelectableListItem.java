/*
 * A copy of a ListItem with a checked flag added. The flag is parceled as a single byte after the
 * base fields.
 */
package app.base;

import android.os.Parcel;

import com.evritro.common.model.ListItem;

public class SelectableListItem extends ListItem {
    public boolean checked;

    public SelectableListItem(ListItem item, boolean checked) {
        super(item);
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeByte((byte) (this.checked ? 1 : 0));
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // Any non-zero byte reads back as checked.
        this.checked = parcel.readByte() != 0;
    }

    public static final Creator<SelectableListItem> CREATOR = new Creator<SelectableListItem>() {
        public SelectableListItem createFromParcel(Parcel parcel) {
            return new SelectableListItem(parcel);
        }

        public SelectableListItem[] newArray(int size) {
            return new SelectableListItem[size];
        }
    };

    /**
     * Used by CREATOR. It reads the base fields and then the byte, the same order writeToParcel
     * uses.
     */
    private SelectableListItem(Parcel parcel) {
        super.readFromParcel(parcel);
        this.checked = parcel.readByte() != 0;
    }
}
