package ctrip.common;

/**
 * Drawable ids of the feedback page by name.
 */
public final class DrawableResources {
    public static final int bg_btn_pub_feedback_submit = R.drawable.bg_btn_pub_feedback_submit;
    public static final int bg_btn_pub_feedback_un_submit = R.drawable.bg_btn_pub_feedback_un_submit;
    public static final int icon_common_feedback_delete_text = R.drawable.icon_common_feedback_delete_text;
}
