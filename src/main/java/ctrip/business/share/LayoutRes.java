package ctrip.business.share;

/**
 * The share SDK's layout resources under the names its classes use.
 */
public final class LayoutRes {
    public static final int alter_dialog_share_sdk_layout = R.layout.alter_dialog_share_sdk_layout;

    private LayoutRes() {
    }
}
