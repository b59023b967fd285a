/*
 * Copies six R.layout ids: the custom, image and default promotion layouts, one template item, the
 * templates widget and the promotion dialog. The private constructor leaves the class with no
 * instances.
 */
package ctrip.business.share;

/**
 * The share SDK's layout resources under the names its classes use.
 */
public final class ShareLayouts {
    public static final int common_share_custom_promo_imgae_layout = R.layout.common_share_custom_promo_imgae_layout;
    public static final int common_share_custom_promo_layout = R.layout.common_share_custom_promo_layout;
    public static final int common_share_default_promo_layout = R.layout.common_share_default_promo_layout;
    public static final int common_share_template_item_layout = R.layout.common_share_template_item_layout;
    public static final int common_share_templates_widget_layout = R.layout.common_share_templates_widget_layout;
    public static final int share_promo_dialog_layout = R.layout.share_promo_dialog_layout;

    private ShareLayouts() {
    }
}
