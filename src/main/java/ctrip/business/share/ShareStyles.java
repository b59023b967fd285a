package ctrip.business.share;

/**
 * The share SDK's style resources under the names its classes use.
 */
public final class ShareStyles {
    public static final int ShareSDKPromoDialog = R.style.ShareSDKPromoDialog;
    public static final int dialogWindowAnim = R.style.dialogWindowAnim;

    private ShareStyles() {
    }
}
