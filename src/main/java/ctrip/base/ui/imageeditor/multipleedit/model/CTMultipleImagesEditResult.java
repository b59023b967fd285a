/*
 * Serializable wrapper for the edited images. The list is stored and returned as the same
 * reference, and it is null until setImages is called.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the multiple-image editor hands back: the edited images.
 */
public class CTMultipleImagesEditResult implements Serializable {
    private ArrayList<CTMultipleImagesEditImageModel> images;

    public ArrayList<CTMultipleImagesEditImageModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<CTMultipleImagesEditImageModel> images) {
        this.images = images;
    }
}
