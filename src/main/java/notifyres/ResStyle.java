package notifyres;

/**
 * Style ids of the in-app notification by name.
 */
public final class ResStyle {
    public static final int inner_notification_dialog_sytle = app.res.R.style.inner_notification_dialog_sytle;
}
