package ctrip.common;

/**
 * Drawable ids by name (feedback tip).
 */
public final class DrawableRes {
    public static final int feedback_arrow_ic = R.drawable.feedback_arrow_ic;
}
