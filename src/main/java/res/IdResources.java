/*
 * Mirrors four view ids of R under the same names; three of them are also in IdRes.
 */
package res;

/**
 * View ids by name.
 */
public final class IdResources {
    public static final int activity_home = R.id.activity_home;
    public static final int loading_layout = R.id.loading_layout;
    public static final int web_container = R.id.web_container;
    public static final int webview_title = R.id.webview_title;
}
