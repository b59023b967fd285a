package ctrip.base.ui.gallery;

/**
 * The opener's callback for the photo detail page.
 */
public interface PhotoViewDetailEvent {
    void onClose();
}
