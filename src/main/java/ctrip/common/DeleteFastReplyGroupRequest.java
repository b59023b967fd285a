package ctrip.common;

/**
 * Colour ids by name.
 */
public final class DeleteFastReplyGroupRequest {
    public static final int transparent = R.color.transparent;
}
