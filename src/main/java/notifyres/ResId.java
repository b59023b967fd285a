/*
 * Re-exports five view ids of the app.res R class under the same names. An id dropped from that R
 * stops this class compiling.
 */
package notifyres;

/**
 * View ids of the in-app notification by name.
 */
public final class ResId {
    public static final int inner_notify_layout = app.res.R.id.inner_notify_layout;
    public static final int ll_inner_root = app.res.R.id.ll_inner_root;
    public static final int notify_in_body = app.res.R.id.notify_in_body;
    public static final int notify_in_icon = app.res.R.id.notify_in_icon;
    public static final int notify_in_title = app.res.R.id.notify_in_title;
}
