package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * One image handed to the multiple-image editor: the picked file, its edited copy and what is
 * known about it.
 */
public class CTMultipleImagesEditImageModel implements Serializable {
    private String imageID;
    private String imagePath;
    private String editPath;
    private String originalFileName;
    private CTImageMetadata imageMetadata;
    private Coordinate coordinate;
    private CTImageFilterModel filter;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setImageMetadata(CTImageMetadata imageMetadata) {
        this.imageMetadata = imageMetadata;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setFilter(CTImageFilterModel filter) {
        this.filter = filter;
    }
}
