/*
 * Holds one picked image for the multiple-image editor as a serializable bean: the paths, name,
 * metadata and place it came with, and the edits made to it, each kept as its own model object
 * (filter, clip, tags, stickers, template). Every property is a plain field with a getter and
 * setter that store and return the same reference, so a list passed to setTags or setStickers
 * stays shared with the caller. The editor's working state lives in the nested ImageAttribute,
 * which is held in a transient field. Java serialization therefore skips it, and it must be read
 * through innerGetImageAttribute.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.tags.CTAddTagModel;

/**
 * One image handed to the multiple-image editor: the picked file, its edited copy and what is
 * known about it, with the edits made to it (crop, filter, stickers, tags, template).
 */
public class CTMultipleImagesEditImageModel implements Serializable {
    private String imageID;
    private String imagePath;
    private String editPath;
    private String originalFileName;
    private CTImageMetadata imageMetadata;
    private Coordinate coordinate;
    private CTImageFilterModel filter;
    private CTImageClipModel clip;
    private ArrayList<CTAddTagModel> tags;
    private ArrayList<StickerItemPropertyModel> stickers;
    private CTTemplateSelectedModel template;
    private boolean isLivePhoto;
    private String livePhotoVideoPath;
    private boolean isModify;
    private boolean isCompressed;
    /**
     * Null after deserializing or before first use, so code should go through
     * innerGetImageAttribute rather than read this field.
     */
    private transient ImageAttribute imageAttribute;

    /**
     * The editor's working state of an image: a trailing blank page, a failed load, and whether
     * its edited file is ready.
     */
    public static class ImageAttribute {
        /**
         * This class has only a getter for this flag, so it keeps the default false unless it is
         * set from outside this class.
         */
        private boolean isBlank;
        private boolean isErrorLoad;
        private boolean isDataComplete;
        /**
         * The path recorded when the image is first set up in the editor. It is kept apart from
         * imagePath and editPath and is not tied to either.
         */
        private String initImagePath;

        public boolean isBlank() {
            return isBlank;
        }

        public boolean isErrorLoad() {
            return isErrorLoad;
        }

        public void setErrorLoad(boolean errorLoad) {
            isErrorLoad = errorLoad;
        }

        public boolean isDataComplete() {
            return isDataComplete;
        }

        public void setDataComplete(boolean dataComplete) {
            isDataComplete = dataComplete;
        }

        public String getInitImagePath() {
            return initImagePath;
        }

        public void setInitImagePath(String initImagePath) {
            this.initImagePath = initImagePath;
        }
    }

    /** Created on first use, so a model that comes back from the editor starts afresh. */
    public ImageAttribute innerGetImageAttribute() {
        // The first call on a fresh or deserialized model makes an ImageAttribute with every flag
        // false and a null initial path. Later calls return that same object, so changes made
        // through it persist.
        if (imageAttribute == null) {
            imageAttribute = new ImageAttribute();
        }
        return imageAttribute;
    }

    /**
     * Passing null is allowed. The next innerGetImageAttribute then builds a new, empty attribute,
     * so earlier flags such as isDataComplete read false again.
     */
    public void innerSetImageAttribute(ImageAttribute imageAttribute) {
        this.imageAttribute = imageAttribute;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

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

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public CTImageMetadata getImageMetadata() {
        return imageMetadata;
    }

    public void setImageMetadata(CTImageMetadata imageMetadata) {
        this.imageMetadata = imageMetadata;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public CTImageFilterModel getFilter() {
        return filter;
    }

    public void setFilter(CTImageFilterModel filter) {
        this.filter = filter;
    }

    public CTImageClipModel getClip() {
        return clip;
    }

    public void setClip(CTImageClipModel clip) {
        this.clip = clip;
    }

    public ArrayList<CTAddTagModel> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list itself, not a copy. Adding to or clearing that list later changes
     * what getTags returns.
     */
    public void setTags(ArrayList<CTAddTagModel> tags) {
        this.tags = tags;
    }

    public ArrayList<StickerItemPropertyModel> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<StickerItemPropertyModel> stickers) {
        this.stickers = stickers;
    }

    public CTTemplateSelectedModel getTemplate() {
        return template;
    }

    public void setTemplate(CTTemplateSelectedModel template) {
        this.template = template;
    }

    public boolean isLivePhoto() {
        return isLivePhoto;
    }

    /**
     * The live-photo flag and livePhotoVideoPath are set separately. Nothing here keeps them
     * consistent, so set both when marking a live photo.
     */
    public void setLivePhoto(boolean livePhoto) {
        isLivePhoto = livePhoto;
    }

    public String getLivePhotoVideoPath() {
        return livePhotoVideoPath;
    }

    public void setLivePhotoVideoPath(String livePhotoVideoPath) {
        this.livePhotoVideoPath = livePhotoVideoPath;
    }

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setIsCompressed(boolean isCompressed) {
        this.isCompressed = isCompressed;
    }
}
