/*
 * Side toolbox icon ids as constants, each taken from the R.drawable field of the same name. Code
 * can read them through this class instead of R.
 */
package ctrip.common;

/**
 * Drawable ids by name (side toolbox).
 */
public final class CommonDrawables {
    public static final int side_tool_box_main_customer_service_icon = R.drawable.side_tool_box_main_customer_service_icon;
    public static final int side_tool_box_main_share_icon = R.drawable.side_tool_box_main_share_icon;
    public static final int side_tool_box_main_feedback_icon = R.drawable.side_tool_box_main_feedback_icon;
    public static final int side_tool_box_main_order_icon = R.drawable.side_tool_box_main_order_icon;
    public static final int side_tool_box_main_message_icon = R.drawable.side_tool_box_main_message_icon;
    public static final int side_tool_box_main_home_icon = R.drawable.side_tool_box_main_home_icon;
}
