package ctrip.common;

/**
 * Colour ids by name.
 */
public final class Colors {
    public static final int transparent = R.color.transparent;
}
