/*
 * Copies view ids of R under their R names, each field equal to its R field. An id missing from R
 * stops this class compiling.
 */
package res;

/**
 * View ids by name (the older album picker's).
 */
public final class ResId {
    /**
     * Ids named itinerary_ are the title bar, the album list and its select hint.
     */
    public static final int itinerary_title_view = R.id.itinerary_title_view;
    public static final int itinerary_title_text = R.id.itinerary_title_text;
    public static final int itinerary_left_text = R.id.itinerary_left_text;
    public static final int itinerary_right = R.id.itinerary_right;
    public static final int itinerary_right_icon = R.id.itinerary_right_icon;
    public static final int itinerary_album_list = R.id.itinerary_album_list;
    /**
     * Cover, name and count are the fields of one album row.
     */
    public static final int album_cover = R.id.album_cover;
    public static final int album_name = R.id.album_name;
    public static final int album_count = R.id.album_count;
    public static final int itinerary_album_select_hint = R.id.itinerary_album_select_hint;
    /**
     * album_pic_ ids are the photo grid screen: title bar, grid, each photo's image and check
     * mark, and a bottom bar with count and done.
     */
    public static final int album_pic_title_back = R.id.album_pic_title_back;
    public static final int album_pic_title = R.id.album_pic_title;
    public static final int album_pic_right = R.id.album_pic_right;
    public static final int album_pic_gv = R.id.album_pic_gv;
    public static final int album_pic_img = R.id.album_pic_img;
    public static final int album_pic_check = R.id.album_pic_check;
    public static final int album_pic_bottom = R.id.album_pic_bottom;
    public static final int album_pic_count = R.id.album_pic_count;
    public static final int album_pic_done = R.id.album_pic_done;
}
