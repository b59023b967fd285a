package app.res;

/**
 * View ids by name.
 */
public final class IdRes2 {
    public static final int common_boot_permission_content_tv = R.id.common_boot_permission_content_tv;
    public static final int common_boot_permission_negative_btn = R.id.common_boot_permission_negative_btn;
    public static final int common_boot_permission_positive_btn = R.id.common_boot_permission_positive_btn;
    public static final int tvCancelUpdate = R.id.tvCancelUpdate;
    public static final int message = R.id.message;
    public static final int negtive = R.id.negtive;
    public static final int positive = R.id.positive;
    public static final int custom_share_cancel = R.id.custom_share_cancel;
    public static final int custom_share_weixin_friend = R.id.custom_share_weixin_friend;
    public static final int custom_share_weixin_circle = R.id.custom_share_weixin_circle;
    public static final int custom_share_save_to_disk = R.id.custom_share_save_to_disk;
    public static final int custom_share_price_edit = R.id.custom_share_price_edit;
}
