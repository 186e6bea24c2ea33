/*
 * Extends ListItem with link, category, author, subtitle, title, rank and kind. These are filled
 * from a semicolon-separated string, from explicit values or from a Parcel. writeToParcel and
 * readFromParcel handle the extra fields in one fixed order after the base fields, and CREATOR
 * rebuilds items through that read path.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

public class RemoteItem extends ListItem {
    public RemoteItem() {
        super();
        // The no-argument and string constructors start every string field at an empty string
        // instead of null.
        link = "";
        category = "";
        author = "";
        subtitle = "";
        title = "";
    }

    public RemoteItem(String info, int count) {
        super();
        link = "";
        category = "";
        author = "";
        subtitle = "";
        title = "";
        id = count;

        // Fields are taken by position: 0 name, 1 title, 2 subtitle, 3 category, 4 author, 5 rank,
        // 7 link; position 6 and anything past 7 are ignored. For example "Home;Main;Sub" sets
        // name Home, title Main and subtitle Sub and leaves the rest empty. An empty info keeps
        // all defaults.
        if (!info.isEmpty()) {
            String[] parts = info.split(";");

            for (int i = 0; i < parts.length; ++i) {
                switch (i) {
                    case 0:
                        description.name = parts[i];
                        break;
                    case 1:
                        title = parts[i];
                        break;
                    case 2:
                        subtitle = parts[i];
                        break;
                    case 3:
                        category = parts[i];
                        break;
                    case 4:
                        author = parts[i];
                        break;
                    case 5: {
                        try {
                            // A non-numeric rank is ignored, and rank keeps its default of 0.
                            rank = Integer.valueOf(parts[i]);
                        } catch (NumberFormatException nfe) {
                            // ignore
                        }
                        break;
                    }
                    case 7:
                        link = parts[i];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public RemoteItem(ListItem item) {
        super(item);
    }

    /**
     * Only link is set here; category, author, subtitle and title stay null, unlike in the two
     * constructors above.
     */
    public RemoteItem(String name, int id, String link) {
        super(id, new Description(name));
        this.link = link;
    }

    /**
     * Default 0; in this class only readFromParcel changes it.
     */
    public int kind = 0;
    public String link;
    public String category;
    public String author;
    public String subtitle;
    public String title;
    public int rank;

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        title = in.readString();
        subtitle = in.readString();
        author = in.readString();
        category = in.readString();
        rank = in.readInt();
        kind = in.readInt();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order title, subtitle, author, category, rank, kind, link must match
        // readFromParcel exactly, or fields shift on the way back.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(author);
        dest.writeString(category);
        dest.writeInt(rank);
        dest.writeInt(kind);
        dest.writeString(link);
    }

    public static final Parcelable.Creator<RemoteItem> CREATOR =
            new Parcelable.Creator<RemoteItem>() {
                public RemoteItem createFromParcel(Parcel in) {
                    return new RemoteItem(in);
                }
                public RemoteItem[] newArray(int size) {
                    return new RemoteItem[size];
                }
            };

    /**
     * Used by CREATOR; field initializers run first, then readFromParcel overwrites the fields.
     */
    private RemoteItem(Parcel in) {
        super();
        this.readFromParcel(in);
    }
}
