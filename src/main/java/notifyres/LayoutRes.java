package notifyres;

/**
 * Layout ids of the in-app notification by name.
 */
public final class LayoutRes {
    public static final int common_in_app_notification_v2 = app.res.R.layout.common_in_app_notification_v2;
}
