package ctrip.business.share;

/**
 * The share SDK's color resources under the names its classes use.
 */
public final class ShareColors {
    public static final int share_sdk_transparent = R.color.share_sdk_transparent;

    private ShareColors() {
    }
}
