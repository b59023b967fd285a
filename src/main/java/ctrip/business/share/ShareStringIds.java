/*
 * Copies ten R.string ids: cancel, finish, none, success, failure, connection failure, parameter
 * error, the two copy hints and a Weixin tip. The texts come from the app's resources, so they can
 * change with the locale.
 */
package ctrip.business.share;

/**
 * The share SDK's string resources under the names its classes use.
 */
public final class ShareStringIds {
    public static final int share_sdk_cancel = R.string.share_sdk_cancel;
    public static final int share_sdk_connect_fail = R.string.share_sdk_connect_fail;
    public static final int share_sdk_copy_fail_hint = R.string.share_sdk_copy_fail_hint;
    public static final int share_sdk_copy_success_hint = R.string.share_sdk_copy_success_hint;
    public static final int share_sdk_failure = R.string.share_sdk_failure;
    public static final int share_sdk_finish = R.string.share_sdk_finish;
    public static final int share_sdk_none = R.string.share_sdk_none;
    public static final int share_sdk_param_error = R.string.share_sdk_param_error;
    public static final int share_sdk_success = R.string.share_sdk_success;
    public static final int share_sdk_weixin_friend_line_not_support_tip = R.string.share_sdk_weixin_friend_line_not_support_tip;

    private ShareStringIds() {
    }
}
