package ctrip.business.share;

/**
 * The share SDK's drawable resources under the names its classes use.
 */
public final class ShareDrawables {
    public static final int common_share_launcher = R.drawable.common_share_launcher;
    public static final int ico_share_sdk_head_placeholder = R.drawable.ico_share_sdk_head_placeholder;

    private ShareDrawables() {
    }
}
