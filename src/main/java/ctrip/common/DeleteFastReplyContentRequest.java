package ctrip.common;

/**
 * Dimension ids by name.
 */
public final class DeleteFastReplyContentRequest {
    public static final int side_tool_box_dialog_corner = R.dimen.side_tool_box_dialog_corner;
}
