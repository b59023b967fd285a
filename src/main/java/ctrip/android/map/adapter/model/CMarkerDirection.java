package ctrip.android.map.adapter.model;

/**
 * Where a marker's icon sits relative to its point; the page passes it as a number.
 */
public enum CMarkerDirection {
    UP(0), DOWN(1), LEFT(2), RIGHT(3), CENTER(4);

    private final int value;

    CMarkerDirection(int value) {
        this.value = value;
    }

    /** An unknown number gives UP: the icon stands on its point. */
    public static CMarkerDirection getCMarkerDirectionByValue(int value) {
        for (CMarkerDirection direction : values()) {
            if (direction.value == value) {
                return direction;
            }
        }
        return UP;
    }
}
