package ctrip.common;

/**
 * Drawable ids by name.
 */
public final class Drawables {
    public static final int common_upgrade_pic = R.drawable.common_upgrade_pic;
}
