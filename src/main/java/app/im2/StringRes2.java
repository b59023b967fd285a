package app.im2;

import com.ctrip.implus.kit.R;

/**
 * Strings of the vendor's more-panel actions by name.
 */
public final class StringRes2 {
    public static final int key_implus_insurance = R.string.key_implus_insurance;
    public static final int key_implus_recommend_product = R.string.key_implus_recommend_product;
}
