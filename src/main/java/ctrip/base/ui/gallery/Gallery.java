package ctrip.base.ui.gallery;

/**
 * What the gallery screens share: the cached top inset of a notched screen, the business code of
 * the open gallery, and the listeners a caller gives the gallery.
 */
public class Gallery {
    /** The notch's top inset once a check found one; null until then. */
    public static Integer safeInsetTop;
    public static String galleryBusinessCode;

    public interface OnDescriptionClickListener {
        void onDescriptionClick(GalleryCallbackModel model);
    }

    public interface OnRightCustomClickListener {
        void OnClickListener(GalleryCallbackModel model);
    }

    public interface OnShareClickListener {
        void onShareBtnClick(ImageItem imageItem);
    }
}
