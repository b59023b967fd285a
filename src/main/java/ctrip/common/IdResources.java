/*
 * View ids used by the feedback page, each copied from the R.id field of the same name: the
 * content field and its counter, the image gallery, the phone or email input, the selection area
 * and the submit button.
 */
package ctrip.common;

/**
 * View ids of the feedback page by name.
 */
public final class IdResources {
    public static final int common_feedback_view = R.id.common_feedback_view;
    /**
     * The bare R.id.content resource of this project, which is a different value from
     * android.R.id.content.
     */
    public static final int content = R.id.content;
    public static final int fb_tip_widget = R.id.fb_tip_widget;
    public static final int fb_top_gap = R.id.fb_top_gap;
    public static final int feedback_content = R.id.feedback_content;
    public static final int feedback_content_count = R.id.feedback_content_count;
    public static final int feedback_gallery_edit = R.id.feedback_gallery_edit;
    public static final int feedback_gallery_img = R.id.feedback_gallery_img;
    public static final int feedback_gallery_layout = R.id.feedback_gallery_layout;
    public static final int feedback_gallery_top_right = R.id.feedback_gallery_top_right;
    public static final int feedback_phone_email = R.id.feedback_phone_email;
    public static final int feedback_phone_tag_tv = R.id.feedback_phone_tag_tv;
    public static final int feedback_select_layout = R.id.feedback_select_layout;
    public static final int feedback_submit = R.id.feedback_submit;
    public static final int feedback_submit_layout = R.id.feedback_submit_layout;
}
