/*
 * Each constant copies one of six R.dimen ids, the margin, width, spacing and image size values
 * for panel items. Callers refer to them through this class, and the private constructor leaves it
 * with no instances.
 */
package ctrip.business.share;

/**
 * The share SDK's dimen resources under the names its classes use.
 */
public final class ShareDimens {
    public static final int share_sdk_horizontal_item_margin_left = R.dimen.share_sdk_horizontal_item_margin_left;
    public static final int share_sdk_horizontal_item_max_width = R.dimen.share_sdk_horizontal_item_max_width;
    public static final int share_sdk_horizontal_item_min_width = R.dimen.share_sdk_horizontal_item_min_width;
    public static final int share_sdk_horizontal_item_space = R.dimen.share_sdk_horizontal_item_space;
    public static final int share_sdk_item_content_width = R.dimen.share_sdk_item_content_width;
    public static final int share_sdk_item_imageview_size = R.dimen.share_sdk_item_imageview_size;

    private ShareDimens() {
    }
}
