/*
 * Gives layout resource ids plain static names: a permission dialog, two popup windows (with and
 * without a title) and a forgotten-password screen.
 */
package app.res;

/**
 * Layout ids by name.
 */
public final class LayoutRes {
    public static final int common_boot_permission_dialog = R.layout.common_boot_permission_dialog;
    public static final int layout_custom_popup_window = R.layout.layout_custom_popup_window;
    public static final int layout_custom_without_title_popup_window = R.layout.layout_custom_without_title_popup_window;
    public static final int activity_best_forget_password = R.layout.activity_best_forget_password;
}
