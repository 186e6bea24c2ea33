/*
 * A sparse int-to-boolean map that can travel in a Parcel, for instance inside saved instance
 * state. Writing stores the entry count, then all keys, then all values, and the CREATOR reads
 * them back in that same order into a map presized to the count.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SelectionState extends SparseBooleanArray implements Parcelable
{
    public SelectionState ()
    {
        super();
    }

    public SelectionState (int capacity)
    {
        super(capacity);
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // Parallel arrays by index: {3:true, 7:false} writes 2, then [3, 7], then [true, false].
        int[] keys = new int[this.size()];
        boolean[] values = new boolean[this.size()];
        for (int i = 0; i < this.size(); i++)
        {
            keys[i] = this.keyAt(i);
            values[i] = this.valueAt(i);
        }
        dest.writeInt(this.size());
        dest.writeIntArray(keys);
        dest.writeBooleanArray(values);
    }

    public static final Parcelable.Creator<SelectionState> CREATOR = new Parcelable.Creator<SelectionState>()
    {
        @Override
        public SelectionState createFromParcel (Parcel in)
        {
            // Must mirror writeToParcel's order exactly: count first, then keys, then values.
            int size = in.readInt();
            int[] keys = in.createIntArray();
            boolean[] values = in.createBooleanArray();
            // Presizing by the count avoids regrowth while entries are put back; an empty map
            // writes 0 and restores empty.
            SelectionState state = new SelectionState(size);
            for (int i = 0; i < size; i++)
            {
                state.put(keys[i], values[i]);
            }
            return state;
        }

        @Override
        public SelectionState[] newArray (int size)
        {
            return new SelectionState[size];
        }
    };
}
