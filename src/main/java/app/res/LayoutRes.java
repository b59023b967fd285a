package app.res;

/**
 * Layout ids by name.
 */
public final class LayoutRes {
    public static final int common_boot_permission_dialog = R.layout.common_boot_permission_dialog;
}
