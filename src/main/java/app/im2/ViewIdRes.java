package app.im2;

import com.ctrip.implus.kit.R;

/**
 * View ids of the IM vendor screens by name.
 */
public final class ViewIdRes {
    public static final int iv_back = R.id.iv_back;
}
