/*
 * Holds Android-style integer resource ids for push-related strings; the two push_cat fields get
 * their values in the static block.
 */
package belvino;

public final class PushResourceIds {
    public final static int hms_apk_not_installed_hints = 0x7f1100cf;
    public final static int hms_bindfaildlg_message = 0x7f1100d0;
    public final static int hms_bindfaildlg_title = 0x7f1100d1;
    public final static int hms_confirm = 0x7f1100d2;
    public final static int hms_is_spoof = 0x7f1100d3;
    public final static int hms_spoof_hints = 0x7f1100d5;
    /**
     * Assigned in the static initializer, so unlike the fields above these are not compile-time
     * constants and cannot serve as switch case labels.
     */
    public final static int push_cat_body;
    public final static int push_cat_head;

    static {
        push_cat_body = 0x7f1105ab;
        push_cat_head = 0x7f1105ac;
    }

}
