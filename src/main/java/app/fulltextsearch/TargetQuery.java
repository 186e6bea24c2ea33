package app.fulltextsearch;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;

/** A full-text search for targets, run by FtsService; its results go to the result listener. */
public class TargetQuery {
    public enum TargetCategory { ADDRESS, POI, FAVORITE }

    public enum TargetQueryType { DEFAULT_TARGETS, USER_POIS }

    public static class Options {
        public int maxResults = 100;
    }

    public final String text;
    /** The feature classes searched; none means all. */
    public int[] ids = new int[0];
    public boolean exactMatch = false;
    /** Set for a query sent while the user is still typing. */
    public boolean incremental = false;
    public boolean sortByDistance = false;
    public String filter = "";
    public final Options options = new Options();
    public TargetCategory category;
    public TargetQueryType queryType = TargetQueryType.DEFAULT_TARGETS;
    public TargetResultListener<TargetItem> resultListener;
    private WgsPosition position;

    public TargetQuery(String text) {
        this.text = text;
    }

    public void setCategory(TargetCategory category) {
        this.category = category;
    }

    public void setQueryType(TargetQueryType queryType) {
        this.queryType = queryType;
    }

    public void setTargetTypes(int[] ids) {
        this.ids = ids;
    }

    /** The position that results are sorted by distance from; none unless sortByDistance. */
    public WgsPosition getPosition() {
        return sortByDistance ? position : null;
    }

    public void setPosition(WgsPosition position) {
        this.position = position;
    }
}
