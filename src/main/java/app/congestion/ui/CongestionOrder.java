package app.congestion.ui;

import com.evritro.common.CongestionTargetItem;
import com.evritro.common.model.TargetItem;

import java.util.Comparator;

public final class CongestionOrder<T> implements Comparator {
    public static final CongestionOrder instance = new CongestionOrder<>();

    /**
     * Both arguments must be CongestionTargetItem, or the casts throw ClassCastException. Equal
     * feature classes give 0; otherwise 9097 gives -80, 11010 gives -100, and anything else gives
     * 0.
     */
    @Override
    public int compare(Object first, Object second) {
        TargetItem item1 = (CongestionTargetItem) first;
        TargetItem item2 = (CongestionTargetItem) second;
        // Only the feature class of the second item decides the score
        int score = 0;
        if (item1.featureClass != item2.featureClass) {
            switch (item2.featureClass) {
                case 9097:
                    score = -80;
                    break;
                case 11010:
                    score = -100;
                    break;
            }
        }

        return score;
    }
}
