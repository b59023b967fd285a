package app.im2;

import com.ctrip.implus.kit.R;

/**
 * Layout ids of the IM vendor screens by name.
 */
public final class LayoutRes {
    public static final int implus_vendor_fragment_con_with_back = R.layout.implus_vendor_fragment_con_with_back;
}
