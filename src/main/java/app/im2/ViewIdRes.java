package app.im2;

import com.ctrip.implus.kit.R;

/**
 * View ids of the IM vendor screens by name.
 */
public final class ViewIdRes {
    public static final int iv_back = R.id.iv_back;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_desc = R.id.tv_desc;
    public static final int ll_detail = R.id.ll_detail;
    public static final int rl_jump_layout = R.id.rl_jump_layout;
    public static final int ll_ctl01_content = R.id.ll_ctl01_content;
}
