/*
 * Holds one video's metadata as a mutable bean: identity (videoId, index), file locations (video,
 * folder, thumbnail and cover paths), display text, timestamps in both string and long form,
 * dimensions, rotation, duration, MIME type and location strings. Values are written through
 * setters or the two public long date fields, and read back through getters. The string identifier
 * is the only value computed here. Because it implements Serializable, an instance can be written
 * whole by Java serialization, and every field here is a primitive or a String.
 */
package ctrip.business.pic.album.model;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private String album;
    /**
     * Starts as an empty string rather than null, like description and videoName, so reading any
     * of these three before its setter runs gives "" instead of null.
     */
    private String authorName = "";
    private String createTime;
    /**
     * Public as well as exposed through accessors, so it can be written directly without
     * setCreationDate; the same holds for modificationDate.
     */
    public long creationDate;
    private String dateTakenTime;
    private String description = "";
    /**
     * Stays 0 until setDuration runs; the unit is whatever the caller stores, since nothing here
     * converts it.
     */
    private long duration = 0;
    private int height;
    private int index;
    private String lat;
    private String lon;
    private String mimeType;
    public long modificationDate;
    private String modifiedTime;
    private String originalFileName;
    private int rotate;
    private String thumbPath;
    private String videoCoverPath;
    private String videoFolderPath;
    private long videoId;
    private String videoName = "";
    private String videoPath;
    private int width;

    public String getAlbum() {
        return this.album;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public long getCreationDate() {
        return this.creationDate;
    }

    public String getDateTakenTime() {
        return this.dateTakenTime;
    }

    public String getDescription() {
        return this.description;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getHeight() {
        return this.height;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Renders the numeric videoId as text: videoId 1234 gives "1234", and an instance that was
     * never given an id gives "0".
     */
    public String getLocalIdentifier() {
        return String.valueOf(this.videoId);
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public long getModificationDate() {
        return this.modificationDate;
    }

    public String getModifiedTime() {
        return this.modifiedTime;
    }

    /**
     * Returns videoName, not the originalFileName field, so the result is whatever setVideoName
     * stored, or "" by default.
     */
    public String getOriginalFileName() {
        return this.videoName;
    }

    public int getRotate() {
        return this.rotate;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public String getVideoCoverPath() {
        return this.videoCoverPath;
    }

    public String getVideoFolderPath() {
        return this.videoFolderPath;
    }

    public long getVideoId() {
        return this.videoId;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public int getWidth() {
        return this.width;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setDateTakenTime(String dateTakenTime) {
        this.dateTakenTime = dateTakenTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModificationDate(long modificationDate) {
        this.modificationDate = modificationDate;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public void setVideoFolderPath(String videoFolderPath) {
        this.videoFolderPath = videoFolderPath;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
