package ctrip.common;

/**
 * View ids of the side toolbox tab item by name.
 */
public final class Ids {
    public static final int side_tool_box_tab_item_title_tv = R.id.side_tool_box_tab_item_title_tv;
    public static final int side_tool_box_tab_item_indicator_view = R.id.side_tool_box_tab_item_indicator_view;
}
