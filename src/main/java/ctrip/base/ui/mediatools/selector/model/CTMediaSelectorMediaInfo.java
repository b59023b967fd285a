/*
 * A serializable record of one media-store entry that the selector lists and picks; images and
 * videos extend it with a pixel size or a length. Identity is the file path: equals and hashCode
 * use only originalFilePath, so instances built by different queries or pages match, and a
 * selection can be looked up by path. index and currentAlbum describe where an item was picked;
 * MediaListAdapter writes them just before it adds the item to the selection.
 */
package ctrip.base.ui.mediatools.selector.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One row of the device's media store as the selector lists it: an image or a video.
 */
public class CTMediaSelectorMediaInfo implements Serializable {
    private String id;
    private String originalFilePath;
    private String originalFileName;
    private String mimeType;
    private long creationDate;
    private long modificationDate;
    /**
     * The grid position when the item was picked; 0 until it is set.
     */
    private int index;
    private String currentAlbum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCurrentAlbum() {
        return currentAlbum;
    }

    public void setCurrentAlbum(String currentAlbum) {
        this.currentAlbum = currentAlbum;
    }

    /**
     * The same file is the same media, whichever query or page it came from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CTMediaSelectorMediaInfo)) {
            return false;
        }
        // The null check comes first, so an item with a null path equals only itself, not even
        // another item whose path is null.
        return originalFilePath != null && TextUtils.equals(originalFilePath, ((CTMediaSelectorMediaInfo) o).originalFilePath);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal items share a path and so a hash. Null-path items all hash to 0
        // but never equal each other.
        return originalFilePath == null ? 0 : originalFilePath.hashCode();
    }
}
