package app.base.features;

/** The app's switchable features. */
public enum FeatureType {
    NAVIGATION_CONTROL
}
