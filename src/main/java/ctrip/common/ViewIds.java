/*
 * View ids of the upgrade dialog: its text, picture, tip, version label and the cancel and confirm
 * buttons, copied from R.id.
 */
package ctrip.common;

/**
 * View ids by name.
 */
public final class ViewIds {
    public static final int content_text = R.id.content_text;
    public static final int upgrade_cancel = R.id.upgrade_cancel;
    public static final int upgrade_confirm = R.id.upgrade_confirm;
    public static final int upgrade_pic = R.id.upgrade_pic;
    public static final int upgrade_tip = R.id.upgrade_tip;
    public static final int version_tv = R.id.version_tv;
}
