package app.base.features;

import java.util.EnumMap;
import java.util.Map;

/** Which of the app's features are on; every feature is on unless switched off here. */
public final class FeatureRegistry {
    public static final FeatureRegistry INSTANCE = new FeatureRegistry();

    public static final Map<FeatureType, Boolean> enabledFeatures = new EnumMap<>(FeatureType.class);

    static {
        for (FeatureType type : FeatureType.values()) {
            enabledFeatures.put(type, true);
        }
    }

    private FeatureRegistry() {
    }
}
