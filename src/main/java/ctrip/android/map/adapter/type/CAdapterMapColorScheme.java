package ctrip.android.map.adapter.type;

/**
 * The map's color scheme as the page passes it (darkMode).
 */
public class CAdapterMapColorScheme {
    public static final int LIGHT = 0;
    public static final int DARK = 1;
}
