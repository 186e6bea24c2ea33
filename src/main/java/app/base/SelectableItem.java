/*
 * Adds a checked flag to ListItem and carries it through Parcel as an int after the base fields.
 * CREATOR rebuilds items through a private constructor.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

public class SelectableItem extends ListItem {
    public SelectableItem () {
        super();
    }

    public SelectableItem (ListItem item) {
        super(item);
    }

    public boolean checked = false;

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Any positive int reads as checked; writeToParcel only writes 1 or 0.
        checked = in.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Parcelable.Creator<SelectableItem> CREATOR =
            new Parcelable.Creator<SelectableItem>() {
                public SelectableItem createFromParcel(Parcel in) {
                    return new SelectableItem(in);
                }
                public SelectableItem [] newArray(int size) {
                    return new SelectableItem [size];
                }
            };

    /**
     * Reads the same layout as readFromParcel: base fields, then the checked int.
     */
    private SelectableItem(Parcel in) {
        super();
        super.readFromParcel(in);
        checked = in.readInt() > 0;
    }
}
