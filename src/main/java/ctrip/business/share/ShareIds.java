/*
 * Copies twenty R.id values into static constants, which are assigned when the class initializes.
 * They cover the panel's containers and lists, its promotion areas and its template items.
 */
package ctrip.business.share;

/**
 * The share SDK's id resources under the names its classes use.
 */
public final class ShareIds {
    public static final int imageview = R.id.imageview;
    public static final int llShareTopRight = R.id.llShareTopRight;
    /**
     * Views of the promotion dialog layout: an image, a close control and an HTML content view.
     */
    public static final int promo_box_img = R.id.promo_box_img;
    public static final int promo_close = R.id.promo_close;
    public static final int promo_content_html = R.id.promo_content_html;
    /**
     * The parts of a custom promotion row, found by these ids: button text, click area, left icon
     * and message.
     */
    public static final int share_custom_promo_button_tv = R.id.share_custom_promo_button_tv;
    public static final int share_custom_promo_click_area = R.id.share_custom_promo_click_area;
    public static final int share_custom_promo_left_icon_iv = R.id.share_custom_promo_left_icon_iv;
    public static final int share_custom_promo_message_tv = R.id.share_custom_promo_message_tv;
    /**
     * Cancel button, content and promotion containers, default promotion image, the grid and
     * horizontal lists, and the scroll layout that holds the horizontal row.
     */
    public static final int share_sdk_cancel_btn1 = R.id.share_sdk_cancel_btn1;
    public static final int share_sdk_content_container = R.id.share_sdk_content_container;
    public static final int share_sdk_default_promo_iv = R.id.share_sdk_default_promo_iv;
    public static final int share_sdk_promo_container = R.id.share_sdk_promo_container;
    public static final int share_sdk_recycler_grid = R.id.share_sdk_recycler_grid;
    public static final int share_sdk_recycler_horizontal = R.id.share_sdk_recycler_horizontal;
    public static final int share_sdk_rvscrolllayout = R.id.share_sdk_rvscrolllayout;
    /**
     * One template item's cover, its loading image and its title, and the list that holds the
     * template items.
     */
    public static final int share_template_item_cover_iv = R.id.share_template_item_cover_iv;
    public static final int share_template_item_cover_loading_iv = R.id.share_template_item_cover_loading_iv;
    public static final int share_template_item_title_tv = R.id.share_template_item_title_tv;
    public static final int share_templates_list_rv = R.id.share_templates_list_rv;

    /**
     * Private, so the class only ever holds constants.
     */
    private ShareIds() {
    }
}
