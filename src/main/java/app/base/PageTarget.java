/*
 * Adds a page index and a selected index to TargetItem and carries both through Parcel. The fields
 * are written after the base fields and read back in that same order. CREATOR rebuilds instances
 * through a private constructor that reads the parcel.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.TargetItem;

public class PageTarget extends TargetItem {
    public PageTarget () {
        super();
    }

    public PageTarget (TargetItem item) {
        super(item);
    }

    public int pageIndex;
    /**
     * Starts at -1 unless set or read from a parcel.
     */
    public int selectedIndex = -1;

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        pageIndex = in.readInt();
        selectedIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel: base fields, then pageIndex, then selectedIndex.
        super.writeToParcel(dest, flags);
        dest.writeInt(pageIndex);
        dest.writeInt(selectedIndex);
    }

    public static final Parcelable.Creator<PageTarget> CREATOR =
            new Parcelable.Creator<PageTarget>() {
                public PageTarget createFromParcel(Parcel in) {
                    return new PageTarget(in);
                }
                public PageTarget[] newArray(int size) {
                    return new PageTarget[size];
                }
            };

    private PageTarget(Parcel in) {
        super();
        this.readFromParcel(in);
    }
}
