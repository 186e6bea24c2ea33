/*
 * A parcelable list entry: id, a Description with name, description and extra, an icon name, an
 * icon resource id, a stable id and an adapter type. writeToParcel and readFromParcel handle these
 * fields in one fixed order. Subclasses append their own fields after it. Equality uses the id and
 * the description only. COMPARATOR sorts by name with the default-locale Collator.
 */
package com.evritro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.Comparator;

public class ListItem implements Parcelable {

    /**
     * Compares list items by their Description.name strings; equal items compare as 0.
     */
    final public static Comparator<ListItem> COMPARATOR = new Comparator<ListItem>() {
        @Override
        public int compare(ListItem lhs, ListItem rhs) {
            return lhs.equals(rhs) ? 0 : Collator.getInstance().compare(lhs.description.name, rhs.description.name);
        }
    };

    /**
     * Each value is a distinct power of two, stored as its int in mListAdapterType.
     */
    public enum ListAdapterType {
        ITEM_TYPE_HEADER(1),
        ITEM_TYPE_ITEM(2),
        ITEM_TYPE_FOOTER(4),
        ITEM_TYPE_ITEM_FORBID_ACTION_MODE(8),
        ITEM_TYPE_HIGHLIGHTED_MESSAGE(16);

        public int typeValue;
        ListAdapterType(int value) {
            typeValue = value;
        }
    }

    /**
     * Two descriptions are equal only when name, description and extra all match exactly; the
     * fields default to "".
     */
    public static class Description {
        public String name = "";
        public String description = "";
        public String extra = "";

        public Description() {
            super();
        }

        /**
         * description and extra keep their default "".
         */
        public Description(String name) {
            this.name = name;
        }

        public Description(String name, String description, String extra) {
            super();
            this.name = name;
            this.description = description;
            this.extra = extra;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Description) &&
                    name.equals(((Description) obj).name) &&
                    description.equals(((Description) obj).description) &&
                    extra.equals(((Description) obj).extra);
        }
    }

    public int id = 0;
    public Description description;
    public String iconResource;

    public int mIconResourceId = 0;
    /**
     * -1 until set; it is copied and parceled but takes no part in equality.
     */
    public long mStableId = -1L;
    public int mListAdapterType = ListAdapterType.ITEM_TYPE_ITEM.typeValue;

    public ListItem() {
        // A default item has id 0 and empty strings for names and icon.
        this(0, "", "", "", "");
    }

    /**
     * This copy shares other's Description object, so changing its fields later changes both
     * items.
     */
    public ListItem(ListItem other) {
        super();
        id = other.id;
        mStableId = other.mStableId;
        description = other.description;
        iconResource = other.iconResource;
        mIconResourceId = other.mIconResourceId;
        mListAdapterType = other.mListAdapterType;
    }

    public ListItem(int id, String name, String description, String extra, String iconResource) {
        super();
        this.id = id;
        // Unlike the copy constructor, this builds a new Description.
        this.description = new Description(name, description, extra);
        this.iconResource = iconResource;
        this.mIconResourceId = 0;
    }

    /** An item with only a name. */
    public ListItem(int id, String name) {
        this(id, name, "", "", "");
    }

    public ListItem(int id, Description description) {
        this(id, description, "");
    }

    public ListItem(int id, Description description, String iconResource) {
        super();
        this.id = id;
        // Keeps the given Description by reference.
        this.description = description;
        this.iconResource = iconResource;
        this.mIconResourceId = 0;
    }

    public ListItem(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order writeToParcel writes; subclasses call this first and then read
     * their own fields.
     */
    public void readFromParcel(Parcel source) {
        id = source.readInt();
        description = new Description();
        description.name = source.readString();
        description.description = source.readString();
        description.extra = source.readString();
        iconResource = source.readString();
        mIconResourceId = source.readInt();
        mStableId = source.readLong();
        mListAdapterType = source.readInt();
    }

    /**
     * Returns this so that calls can be chained after construction.
     */
    public ListItem setIconResourceId(int resId) {
        mIconResourceId = resId;
        return this;
    }

    public ListItem setListAdapterType(ListAdapterType type) {
        mListAdapterType = type.typeValue;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(description.name);
        dest.writeString(description.description);
        dest.writeString(description.extra);
        dest.writeString(iconResource);
        dest.writeInt(mIconResourceId);
        dest.writeLong(mStableId);
        dest.writeInt(mListAdapterType);
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public int getListAdapterType() {
        return mListAdapterType;
    }

    @Override
    public boolean equals(Object obj) {
        // Icon, stable id and adapter type are ignored, so items differing only there are equal.
        return (obj instanceof ListItem) && id == ((ListItem) obj).id && description.equals(((ListItem) obj).description);
    }

    /**
     * Rebuilds items through the Parcel constructor.
     */
    public static final Creator<ListItem> CREATOR = new Creator() {
        public ListItem createFromParcel(Parcel source) {
            return new ListItem(source);
        }

        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };
}
