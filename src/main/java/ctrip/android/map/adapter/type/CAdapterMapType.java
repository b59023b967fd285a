package ctrip.android.map.adapter.type;

/**
 * The map engines the adapter can show, with the number the page uses for each.
 */
public enum CAdapterMapType {
    BAIDU("baidu", 0),
    GOOGLE("google", 1),
    GMS("gms", 2),
    MAPBOX("mapbox", 3);

    private final String name;
    private final int value;

    CAdapterMapType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /** The engine with that number, or null for an unknown one. */
    public static CAdapterMapType convertMapTypeFromInt(int value) {
        for (CAdapterMapType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
