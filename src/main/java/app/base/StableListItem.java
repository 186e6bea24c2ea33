/*
 * Wraps a list item so that the adapter can read and set its stable id through the IdAccessor
 * methods, which go straight to the inherited mStableId field.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

/** A list item that keeps its stable id while its list is rebuilt. */
public class StableListItem extends ListItem implements IdAccessor {

	public StableListItem(ListItem item) {
		super(item);
	}

	public StableListItem(Parcel source) {
		super(source);
	}

	@Override
	public void setId(long id) {
		mStableId = id;
	}

	@Override
	public long getId() {
		return mStableId;
	}

	/**
	 * The creator lets Android rebuild a StableListItem, rather than a plain ListItem, when one is
	 * read back from a Parcel.
	 */
	public static final Parcelable.Creator<StableListItem> CREATOR = new Parcelable.Creator<StableListItem>() {
		public StableListItem createFromParcel(Parcel source) {
			return new StableListItem(source);
		}

		public StableListItem[] newArray(int size) {
			return new StableListItem[size];
		}
	};
}
