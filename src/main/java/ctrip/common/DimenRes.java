package ctrip.common;

/**
 * Dimension ids by name (feedback tip).
 */
public final class DimenRes {
    public static final int fv_text_size_12 = R.dimen.fv_text_size_12;
}
