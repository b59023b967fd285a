/*
 * View ids inside a side toolbox entrance item (icon, title, red dot, tag, content), each copied
 * from the R.id field of the same name.
 */
package ctrip.common;

/**
 * View ids of the side toolbox entrance items by name.
 */
public final class CommonViewIds {
    public static final int side_tool_box_main_icon_view = R.id.side_tool_box_main_icon_view;
    public static final int side_tool_box_main_title_tv = R.id.side_tool_box_main_title_tv;
    public static final int side_tool_box_main_red_dot_view = R.id.side_tool_box_main_red_dot_view;
    public static final int side_tool_box_main_tag_view = R.id.side_tool_box_main_tag_view;
    public static final int side_tool_box_main_content_view = R.id.side_tool_box_main_content_view;
}
