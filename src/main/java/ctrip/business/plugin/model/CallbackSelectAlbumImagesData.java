package ctrip.business.plugin.model;

import java.util.List;

/**
 * The picked images as a page's callback receives them.
 */
public class CallbackSelectAlbumImagesData {
    public ImagesModel images;
    public List<CallbackImageInfo> imagesInfo;

    public static class ImagesModel {
        public List<String> imagePathList;
        public List<String> photoList;
        public List<String> editedImagePathList;
        public List<String> editedBase64List;
    }
}
