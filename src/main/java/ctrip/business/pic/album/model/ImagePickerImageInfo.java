package ctrip.business.pic.album.model;

import java.io.Serializable;

/**
 * One picked image as handed back to the caller: the original, the compressed copy to use, its
 * thumbnail, size, dates, place and filter.
 */
public class ImagePickerImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imagePath;
    public String originImagePath;
    public String beforeEditImagePath;
    public String thumbnailPath;
    public String originalFileName;
    public String localIdentifier;
    public int width;
    public int height;
    public int originalWidth;
    public int originalHeight;
    public long creationDate;
    public long modificationDate;
    public boolean isFromCamera;
    public boolean selectOriginImage;
    public CoordinateInfo coordinate;
    public String filterName;
    public String filterCategory;
    public String filterModelName;
    public String filterStrength;
    public int position = -1;

    public CoordinateInfo getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CoordinateInfo coordinate) {
        this.coordinate = coordinate;
    }
}
