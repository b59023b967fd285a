/*
 * Gives drawable resource ids plain static names, each field holding the id of the drawable with
 * the same name, so code such as the pay-type list picks its icons through DrawableRes2. The
 * fields fall into pay-type and recharge-type icons, the selected and unselected marks, rounded
 * shapes, and a few single icons.
 */
package app.res;

/**
 * Drawable ids by name.
 */
public final class DrawableRes2 {
    public static final int beston_arrow_right = R.drawable.beston_arrow_right;
    public static final int beston_pay_type_bank = R.drawable.beston_pay_type_bank;
    public static final int beston_pay_type_check = R.drawable.beston_pay_type_check;
    public static final int beston_pay_type_pos = R.drawable.beston_pay_type_pos;
    public static final int beston_pay_type_qrcode = R.drawable.beston_pay_type_qrcode;
    public static final int beston_recharge_type_check = R.drawable.beston_recharge_type_check;
    public static final int beston_recharge_type_exclusive_public_account = R.drawable.beston_recharge_type_exclusive_public_account;
    public static final int beston_recharge_type_remittance = R.drawable.beston_recharge_type_remittance;
    /**
     * CashierTypeAdapter uses three of the recharge-type icons: remittance for payTypeId 0,
     * union_pay for 6, and wechat for any other id.
     */
    public static final int beston_recharge_type_union_pay = R.drawable.beston_recharge_type_union_pay;
    public static final int beston_recharge_type_wechat = R.drawable.beston_recharge_type_wechat;
    public static final int beston_recharge_unionpay = R.drawable.beston_recharge_unionpay;
    public static final int beston_recharge_wechat = R.drawable.beston_recharge_wechat;
    /**
     * A pay-type row shows this when its item's isSelect is true, and beston_unselected when it is
     * false.
     */
    public static final int beston_selected = R.drawable.beston_selected;
    public static final int beston_unselected = R.drawable.beston_unselected;
    public static final int shape_background_cc_corner_4 = R.drawable.shape_background_cc_corner_4;
    public static final int shape_corner_4_stroke_1_blue = R.drawable.shape_corner_4_stroke_1_blue;
    public static final int shape_corner_4_stroke_1_ec = R.drawable.shape_corner_4_stroke_1_ec;
    /**
     * The password pair is chosen by whether the password is shown or hidden.
     */
    public static final int beston_password_visible = R.drawable.beston_password_visible;
    public static final int beston_pasword_invisible = R.drawable.beston_pasword_invisible;
    public static final int beston_refresh = R.drawable.beston_refresh;
    public static final int tds_push_launcher = R.drawable.tds_push_launcher;
}
