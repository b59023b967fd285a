package ctrip.common;

/**
 * Layout ids by name (side toolbox).
 */
public final class GetAgentRequest {
    public static final int common_side_tool_box_dialog = R.layout.common_side_tool_box_dialog;
    public static final int list_item_side_tool_box_main_function_item = R.layout.list_item_side_tool_box_main_function_item;
}
