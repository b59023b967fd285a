package ctrip.base.ui.gallery;

/**
 * The image a gallery callback is about, and its index.
 */
public class GalleryCallbackModel {
    public int currentIndex;
    public ImageItem imageItem;

    public GalleryCallbackModel(int currentIndex, ImageItem imageItem) {
        this.currentIndex = currentIndex;
        this.imageItem = imageItem;
    }
}
