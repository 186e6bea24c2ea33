/*
 * Adds a favourite flag to a target that survives both copying and parcelling. The copy
 * constructor keeps the flag only when the source is already a camera, and the parcel form stores
 * it as an int after the target's own fields.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

/** A traffic camera, with whether it is among the favourites. */
public class CameraItem extends TargetItem {

	public boolean favorite = false;

	public CameraItem() {
		super();
	}

	public CameraItem(TargetItem target) {
		super(target);
		// A plain target that is copied in stays non-favourite.
		if (target instanceof CameraItem)
			favorite = ((CameraItem) target).favorite;
	}

	public CameraItem(TargetItem target, boolean favorite) {
		super(target);
		this.favorite = favorite;
	}

	public CameraItem(Parcel source) {
		super(source);
		// Read after the superclass fields, in the same order in which writeToParcel writes them;
		// any nonzero int counts as true.
		favorite = source.readInt() != 0;
	}

	/** Where the camera's latest image is kept. */
	public String getImagePath() {
		return NativeInterface.imagePathFromCameraID(id);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(favorite ? 1 : 0);
	}

	public static final Parcelable.Creator<CameraItem> CREATOR = new Parcelable.Creator<CameraItem>() {
		public CameraItem createFromParcel(Parcel source) {
			return new CameraItem(source);
		}

		public CameraItem[] newArray(int size) {
			return new CameraItem[size];
		}
	};
}
