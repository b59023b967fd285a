package ctrip.base.ui.imageeditor.multipleedit.manager;

import java.util.ArrayList;

import ctrip.base.ui.imageeditor.multipleedit.helper.ImageMetadataHelper;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;

/**
 * Prepares the images an editor opens with: each keeps its first path, and their metadata is read
 * in the background.
 */
public class CTMultipleImagesEditDataManager {

    public static void initDataManager(ArrayList<CTMultipleImagesEditImageModel> images) {
        if (images == null) {
            return;
        }
        for (CTMultipleImagesEditImageModel image : images) {
            image.innerGetImageAttribute().setInitImagePath(image.getImagePath());
        }
        ImageMetadataHelper.startGetImageMetadataBackgroundTask(images);
    }
}
