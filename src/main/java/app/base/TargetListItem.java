package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.TargetItem;

/** A target in a list whose rows can be dragged and swiped: it keeps its stable id. */
public class TargetListItem extends TargetItem implements IdAccessor {

	public TargetListItem(TargetItem item) {
		super(item);
	}

	public TargetListItem(Parcel source) {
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

	public static final Parcelable.Creator<TargetListItem> CREATOR = new Parcelable.Creator<TargetListItem>() {
		public TargetListItem createFromParcel(Parcel source) {
			return new TargetListItem(source);
		}

		public TargetListItem[] newArray(int size) {
			return new TargetListItem[size];
		}
	};
}
