/*
 * Holds integer identifiers as compile-time constants. Because they are static final ints, the
 * compiler copies their values into any class that uses them, so changing a value here means
 * recompiling every user. The values do not follow declaration order.
 */
package app.res;

public final class DrawableIds {
    public static final int c_trippal_originalimage = 2131755008;
    public static final int common_camera_back = 2131755009;
    public static final int common_camera_shutter = 2131755010;
    public static final int common_voice_1 = 2131755011;
    public static final int ct_font_component = 2131755012;
    public static final int ct_font_imageedit = 2131755013;
    public static final int ct_font_imagetoolbox = 2131755014;
    public static final int ct_itb_colors = 2131755015;

    public static final int ctrip_common = 2131755016;

    public static final int imsound = 2131755023;

    public static final int ctrip_package = 2131755018;

    public static final int im_tcp = 2131755022;
}
