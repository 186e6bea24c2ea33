package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.TargetItem;
import com.evritro.navigation.R;

/**
 * A target on the route plan. Its type is its role: 0 a waypoint, 1 the current position, 2 the
 * start, 3 the destination.
 */
public class WaypointItem extends TargetItem implements Comparable<WaypointItem> {

	public int number = 0;
	public int status = 0;
	public boolean locked = false;
	public boolean fixed = false;

	public WaypointItem(TargetItem target) {
		this(target, 0);
	}

	public WaypointItem(TargetItem target, int type) {
		super(target);
		this.type = type;
	}

	public WaypointItem(Parcel source) {
		super(source);
		number = source.readInt();
		status = source.readInt();
		locked = source.readInt() != 0;
		fixed = source.readInt() != 0;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The name of a role, for the rows that have no target yet. */
	public static int getTypeLabelRes(int type) {
		switch (type) {
			case 1:
				return R.string.Current_position;
			case 2:
				return R.string.Start;
			case 3:
				return R.string.Destination;
			default:
				return R.string.Waypoint;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(number);
		dest.writeInt(status);
		dest.writeInt(locked ? 1 : 0);
		dest.writeInt(fixed ? 1 : 0);
	}

	public static final Parcelable.Creator<WaypointItem> CREATOR = new Parcelable.Creator<WaypointItem>() {
		public WaypointItem createFromParcel(Parcel source) {
			return new WaypointItem(source);
		}

		public WaypointItem[] newArray(int size) {
			return new WaypointItem[size];
		}
	};

	/** Waypoints sort by their number on the route. */
	@Override
	public int compareTo(WaypointItem other) {
		return Integer.compare(number, other.number);
	}
}
