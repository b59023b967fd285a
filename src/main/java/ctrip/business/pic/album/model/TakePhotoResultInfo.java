/*
 * A plain holder for one shot, filled through setters and read back by getters with no checks on
 * the values. The four filter fields have getters only, so here they read null, or 0 for the
 * strength.
 */
package ctrip.business.pic.album.model;

import java.io.Serializable;

/**
 * A shot from the camera: the saved photo, the original it came from, its filter and dates.
 */
public class TakePhotoResultInfo implements Serializable {
    private String cameraImagePath;
    private String originalImagePath;
    private String filterName;
    private String filterCategory;
    private String filterModelName;
    /**
     * An int here, while ImagePickerImageInfo keeps filterStrength as a String, so copying across
     * needs a conversion; for example, String.valueOf(80) gives "80".
     */
    private int filterStrength;
    private long creationDate;
    private long modificationDate;
    private String originalFileName;
    /**
     * Null until setCoordinate is called; a set value is held by reference.
     */
    private CoordinateInfo coordinate;

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    public void setCameraImagePath(String cameraImagePath) {
        this.cameraImagePath = cameraImagePath;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFilterCategory() {
        return filterCategory;
    }

    public String getFilterModelName() {
        return filterModelName;
    }

    public int getFilterStrength() {
        return filterStrength;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public long getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(long modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public CoordinateInfo getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CoordinateInfo coordinate) {
        this.coordinate = coordinate;
    }
}
