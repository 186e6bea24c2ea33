package app.congestion.ui;

import com.evritro.common.CongestionTargetItem;
import com.evritro.common.model.TargetItem;

import java.util.Comparator;

public final class CongestionOrder<T> implements Comparator {
    public static final CongestionOrder instance = new CongestionOrder<>();

    /**
     * Both arguments must be CongestionTargetItem, or the casts throw ClassCastException. Equal
     * feature classes give 0; otherwise the second item's class subtracts 80 for 9097 or 100 for
     * 11010, and the first item's class adds the same amounts.
     */
    @Override
    public int compare(Object first, Object second) {
        TargetItem item1 = (CongestionTargetItem) first;
        TargetItem item2 = (CongestionTargetItem) second;
        // The feature classes of both items decide the score, with opposite signs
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
            switch (item1.featureClass) {
                case 9097:
                    score += 80;
                    break;
                case 11010:
                    score += 100;
                    break;
            }
        }

        return score;
    }
}
