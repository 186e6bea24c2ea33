package app.base.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.WgsPosition;

/** Requests to the engine's full-text search, as the search service takes them. */
public final class FullTextSearch {

	/** How many results a search may give. */
	public enum Mode {
		FEW(20), MANY(100);

		public final int value;

		Mode(int value) {
			this.value = value;
		}
	}

	/**
	 * A search: its text, the feature classes it looks in (all when empty), whether only whole
	 * names match, how many results it may give, the position the nearest results are listed
	 * from (none when not valid) and a filter.
	 */
	public static class Query implements Parcelable {
		public String text = "";
		public int[] scope = new int[0];
		public boolean limit = false;
		public Mode mode = Mode.FEW;
		public WgsPosition position = new WgsPosition();
		public String options = "";

		public Query(String text) {
			this.text = text;
		}

		protected Query(Parcel in) {
			text = in.readString();
			scope = in.createIntArray();
			limit = in.readInt() != 0;
			mode = Mode.values()[in.readInt()];
			position = in.readParcelable(WgsPosition.class.getClassLoader());
			options = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(text);
			dest.writeIntArray(scope);
			dest.writeInt(limit ? 1 : 0);
			dest.writeInt(mode.ordinal());
			dest.writeParcelable(position, flags);
			dest.writeString(options);
		}

		public static final Creator<Query> CREATOR = new Creator<Query>() {
			@Override
			public Query createFromParcel(Parcel in) {
				return new Query(in);
			}

			@Override
			public Query[] newArray(int size) {
				return new Query[size];
			}
		};
	}
}
