/*
 * Re-exports four drawable ids of the app.res R class as constants of this package. Each field
 * equals the R field of the same name.
 */
package notifyres;

/**
 * Drawable ids of the in-app notification by name.
 */
public final class ResDrawable {
    public static final int notify_in_app_icon_alarm = app.res.R.drawable.notify_in_app_icon_alarm;
    public static final int notify_in_app_icon_im = app.res.R.drawable.notify_in_app_icon_im;
    public static final int notify_in_app_icon_news = app.res.R.drawable.notify_in_app_icon_news;
    public static final int notify_in_app_icon_order = app.res.R.drawable.notify_in_app_icon_order;
}
