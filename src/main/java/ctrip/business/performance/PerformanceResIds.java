/*
 * Exposes four boolean resource IDs from the appcompat, design and performance libraries as public
 * constants in this package.
 */
package ctrip.business.performance;

public final class PerformanceResIds {
    // appcompat v7
    public static final int abc_action_bar_embed_tabs = R.bool.abc_action_bar_embed_tabs;
    public static final int abc_config_actionMenuItemAllCaps = R.bool.abc_config_actionMenuItemAllCaps;
    public static final int ct_performance_isTablet = R.bool.ct_performance_isTablet;
    // design
    public static final int mtrl_btn_textappearance_all_caps = R.bool.mtrl_btn_textappearance_all_caps;
}
