package ctrip.common;

/**
 * Style ids by name (side toolbox).
 */
public final class SideToolBoxStyles {
    public static final int CTSideToolBoxDialogAnim = R.style.CTSideToolBoxDialogAnim;
}
