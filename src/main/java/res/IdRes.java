/*
 * Mirrors five view ids of this package's R class under the same names.
 */
package res;

/**
 * View ids by name.
 */
public final class IdRes {
    public static final int activity_home = R.id.activity_home;
    public static final int h5_container = R.id.h5_container;
    public static final int h5_title = R.id.h5_title;
    public static final int loading_layout = R.id.loading_layout;
    public static final int web_container = R.id.web_container;
}
