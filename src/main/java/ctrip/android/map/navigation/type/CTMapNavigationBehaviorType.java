package ctrip.android.map.navigation.type;

/**
 * Whether a map app is asked for a route or to show a place.
 */
public enum CTMapNavigationBehaviorType {
    NAVIGATE, POIMARKER
}
