/*
 * Gives colour resource ids plain static names, each field holding the id of the same-named colour
 * resource.
 */
package app.res;

/**
 * Colour ids by name.
 */
public final class ColorRes2 {
    public static final int color_0c_blue = R.color.color_0c_blue;
    public static final int color_11 = R.color.color_11;
    public static final int color_cc = R.color.color_cc;
    public static final int color_white = R.color.color_white;
}
