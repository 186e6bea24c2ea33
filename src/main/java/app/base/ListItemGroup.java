/*
 * A ListItem that also carries a list of child items. The parcel holds the base fields first and
 * the children after them, written with writeTypedList and read back with ListItem.CREATOR.
 * Writing and reading must keep this same order.
 */
package app.base;

import android.os.Parcel;

import com.evritro.common.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ListItemGroup<T extends ListItem> extends ListItem {
    public List<T> items;


    public ListItemGroup() {
        items = new ArrayList<>();
    }

    public ListItemGroup(ListItem item) {
        super(item);
        items = new ArrayList<>();
    }

    /**
     * Null items are dropped silently.
     */
    public void add2(T item) {
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public T get(int i) {
       try {
           return items.get(i);
       } catch (IndexOutOfBoundsException ignored) {
       }
       return null;
    }

    public int size() {
        return items.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(items);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // Children come back as plain ListItem objects built by ListItem.CREATOR, not as T.
        parcel.readTypedList((List) this.items, ListItem.CREATOR);
    }

    public static final Creator<ListItemGroup> CREATOR = new Creator<ListItemGroup>() {
        public ListItemGroup createFromParcel(Parcel parcel) {
            return new ListItemGroup(parcel);
        }

        public ListItemGroup[] newArray(int size) {
            return new ListItemGroup[size];
        }
    };

    /**
     * Used by CREATOR. The list must exist before readTypedList fills it, so it is created after
     * the base fields are read and before the children.
     */
    private ListItemGroup(Parcel parcel) {
        super.readFromParcel(parcel);
        items = new ArrayList<>();
        parcel.readTypedList((List) this.items, ListItem.CREATOR);
    }
}
