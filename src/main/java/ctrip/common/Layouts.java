/*
 * Layout ids for the upgrade dialog and the side toolbox tab item, copied from R.layout.
 */
package ctrip.common;

/**
 * Layout ids by name.
 */
public final class Layouts {
    public static final int common_upgrade_dialog_layout_v2 = R.layout.common_upgrade_dialog_layout_v2;
    public static final int common_side_tool_box_tab_item_layout = R.layout.common_side_tool_box_tab_item_layout;
}
