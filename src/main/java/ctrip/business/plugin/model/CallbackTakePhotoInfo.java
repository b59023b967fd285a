package ctrip.business.plugin.model;

import java.util.List;

/**
 * A shot photo as a page's callback receives it.
 */
public class CallbackTakePhotoInfo {
    public ImagesModel images;
    public List<CallbackImageInfo> imagesInfo;

    public static class ImagePathModel {
        public String imagePath;
    }

    public static class ImagesModel {
        public ImagePathModel originImage;
        public ImagePathModel filterImage;
    }
}
