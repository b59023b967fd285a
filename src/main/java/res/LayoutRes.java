/*
 * Holds layout ids of R under their R names, so code can take a layout from this class. Each value
 * is read from R, so a layout removed from resources stops this class compiling.
 */
package res;

/**
 * Layout ids by name.
 */
public final class LayoutRes {
    /**
     * Ids for the splash screen and the web page containers, including a dialog form.
     */
    public static final int activity_best_splash = R.layout.activity_best_splash;
    public static final int fragment_web_view = R.layout.fragment_web_view;
    public static final int layout_h5_container = R.layout.layout_h5_container;
    public static final int h5_container_layout_dialog = R.layout.h5_container_layout_dialog;
    /**
     * Ids for the cashier, receivable, QR code, recharge and remittance screens, then the rows and
     * pop-up windows those screens use.
     */
    public static final int activity_order_cashier = R.layout.activity_order_cashier;
    public static final int activity_pay_receivables = R.layout.activity_pay_receivables;
    public static final int activity_qrcode_receivable = R.layout.activity_qrcode_receivable;
    public static final int activity_recharge_qrcode = R.layout.activity_recharge_qrcode;
    public static final int activity_recharge_remittance = R.layout.activity_recharge_remittance;
    public static final int layout_pay_type_item = R.layout.layout_pay_type_item;
    public static final int layout_pos_receivable_item = R.layout.layout_pos_receivable_item;
    public static final int layout_pos_receivable_pop_window = R.layout.layout_pos_receivable_pop_window;
    public static final int layout_remittance_item = R.layout.layout_remittance_item;
    public static final int layout_remittance_popup_window = R.layout.layout_remittance_popup_window;
    /**
     * The login screen and a shared empty-state layout.
     */
    public static final int activity_best_login = R.layout.activity_best_login;
    public static final int common_empty_layout = R.layout.common_empty_layout;
    /**
     * The crop and album screens, with the grid item for one photo.
     */
    public static final int activity_crop = R.layout.activity_crop;
    public static final int activity_album = R.layout.activity_album;
    public static final int activity_pic_choice = R.layout.activity_pic_choice;
    public static final int album_pic_item = R.layout.album_pic_item;
    /**
     * Two chat item layouts, named as they are in R.
     */
    public static final int implus_recycle_item_chat_ctl01 = R.layout.implus_recycle_item_chat_ctl01;
    public static final int implus_ctl01_detail_item = R.layout.implus_ctl01_detail_item;
    /**
     * Layouts named for the itinerary album and pic choice; the matching itinerary_ and album_pic_
     * view ids are in ResId.
     */
    public static final int common_gs_itinerary_album = R.layout.common_gs_itinerary_album;
    public static final int common_gs_itinerary_album_item = R.layout.common_gs_itinerary_album_item;
    public static final int common_dest_pic_choice = R.layout.common_dest_pic_choice;
    public static final int common_dest_pic_choice_item = R.layout.common_dest_pic_choice_item;
}
