/*
 * String resource ids for the side toolbox, each copied from the R.string field of the same name.
 * They cover the entry labels (customer service, feedback, home, message, order, share), a
 * failed-delete message and the history and collect tab titles.
 */
package ctrip.common;

/**
 * String ids by name (side toolbox).
 */
public final class GetWorkingScheduleRequest {
    public static final int side_tool_box_customer_service = R.string.side_tool_box_customer_service;
    public static final int side_tool_box_feedback = R.string.side_tool_box_feedback;
    public static final int side_tool_box_home = R.string.side_tool_box_home;
    public static final int side_tool_box_message = R.string.side_tool_box_message;
    public static final int side_tool_box_order = R.string.side_tool_box_order;
    public static final int side_tool_box_share = R.string.side_tool_box_share;
    public static final int side_tool_box_delete_fail = R.string.side_tool_box_delete_fail;
    public static final int side_tool_box_tab_history = R.string.side_tool_box_tab_history;
    public static final int side_tool_box_tab_collect = R.string.side_tool_box_tab_collect;
}
