package ctrip.base.ui.gallery;

/**
 * Told when the gallery closes, and when paging moves into another group of images.
 */
public interface GroupChangeListener {
    void onCloseGallery(int currentIndex, ImageItem currentImageItem);

    void onScrollToNextGroup(int nextListIndex, ImageItem nextImageItem, int itemIndex);
}
