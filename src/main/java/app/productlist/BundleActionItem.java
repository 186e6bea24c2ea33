/*
 * Extends a product bundle list item with an action code that survives parceling. The parent's
 * fields are written first, then one int. Reading follows the same order and then maps the int
 * back to a code.
 */
package app.productlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductBundleListItem;

public class BundleActionItem extends ProductBundleListItem {

    public int action;

    public BundleActionItem(){super();}

    public BundleActionItem(final ListItem data, int action) {
        super(data);
        this.action = action;
    }

    protected BundleActionItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void readFromParcel(Parcel in){
        super.readFromParcel(in);
        // This int is next in the parcel only after super.readFromParcel has consumed the parent's
        // fields.
        int action = in.readInt();
        // maps the parcelled value to the internal action code
        switch (action){
            case 0:
                action = 1;
                break;
            case 1:
                action = 2;
                break;
            case 2:
                action = 3;
                break;
            case 4:
                action = 4;
                break;
            case 5:
                action = 5;
                break;
            // A parcelled 3, like any unknown value, falls back to action 1.
            default:
                action = 1;
        }
        this.action = action;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Codes 1 to 3 are written as 0 to 2, and codes 4 and 5 as themselves, so readFromParcel
        // restores each one. For example, action 2 is written as 1 and read back as 2, while
        // action 6 is written as 6 and read back as 1.
        dest.writeInt(action >= 4 ? action : action - 1);
    }

    public static final Parcelable.Creator<BundleActionItem> CREATOR = new Parcelable.Creator<BundleActionItem>() {
        @Override
        public BundleActionItem createFromParcel(Parcel in) {
            return new BundleActionItem(in);
        }

        @Override
        public BundleActionItem[] newArray(int size) {
            return new BundleActionItem[size];
        }
    };
}
