package app.res;

/**
 * View ids by name.
 */
public final class IdRes2 {
    public static final int common_boot_permission_content_tv = R.id.common_boot_permission_content_tv;
    public static final int common_boot_permission_negative_btn = R.id.common_boot_permission_negative_btn;
    public static final int common_boot_permission_positive_btn = R.id.common_boot_permission_positive_btn;
    public static final int tvCancelUpdate = R.id.tvCancelUpdate;
}
