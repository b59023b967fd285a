package ctrip.common;

/**
 * Layout ids by name.
 */
public final class Layouts {
    public static final int common_upgrade_dialog_layout_v2 = R.layout.common_upgrade_dialog_layout_v2;
}
