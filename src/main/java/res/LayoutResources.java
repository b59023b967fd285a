/*
 * Mirrors two share view layouts of R under the same names.
 */
package res;

/**
 * Layout ids by name.
 */
public final class LayoutResources {
    public static final int layout_custom_share_view = R.layout.layout_custom_share_view;
    public static final int layout_custom_share_price_view = R.layout.layout_custom_share_price_view;
}
