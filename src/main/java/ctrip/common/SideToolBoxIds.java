/*
 * View ids inside the side toolbox dialog, each copied from the R.id field of the same name. They
 * cover the status bar placeholder, cancel and close controls, the main function list, and the
 * product area with its loading, content, single tab, tab layout and list views.
 */
package ctrip.common;

/**
 * View ids of the side toolbox dialog by name.
 */
public final class SideToolBoxIds {
    public static final int side_tool_box_status_bar_holder_view = R.id.side_tool_box_status_bar_holder_view;
    public static final int side_tool_box_cancel_view = R.id.side_tool_box_cancel_view;
    public static final int side_tool_box_close_view = R.id.side_tool_box_close_view;
    public static final int side_tool_box_main_function_rv = R.id.side_tool_box_main_function_rv;
    public static final int side_tool_box_product_view = R.id.side_tool_box_product_view;
    public static final int side_tool_box_product_loading_view = R.id.side_tool_box_product_loading_view;
    public static final int side_tool_box_product_content_view = R.id.side_tool_box_product_content_view;
    public static final int side_tool_box_product_single_tab_tv = R.id.side_tool_box_product_single_tab_tv;
    public static final int side_tool_box_product_tab_layout = R.id.side_tool_box_product_tab_layout;
    public static final int side_tool_box_product_rv = R.id.side_tool_box_product_rv;
    public static final int side_tool_box_background_view = R.id.side_tool_box_background_view;
    public static final int side_tool_box_content_view = R.id.side_tool_box_content_view;
}
