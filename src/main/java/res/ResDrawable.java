/*
 * Copies five drawable ids of R under their R names. Each field equals its R field, so a drawable
 * removed from resources stops this class compiling.
 */
package res;

/**
 * Drawable ids by name (the older album picker's).
 */
public final class ResDrawable {
    public static final int common_pic_loading_s = R.drawable.common_pic_loading_s;
    public static final int common_pic_loading_l = R.drawable.common_pic_loading_l;
    public static final int common_pic_no_image_l = R.drawable.common_pic_no_image_l;
    public static final int common_pic_load_fail_l = R.drawable.common_pic_load_fail_l;
    public static final int common_icon_itinerary_album_camera = R.drawable.common_icon_itinerary_album_camera;
}
