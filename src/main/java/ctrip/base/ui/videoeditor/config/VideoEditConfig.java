/*
 * Serializable settings for editing one picked video: the edit mode, the edit length bounds, cover
 * and quality choices, the source path, and the caller's biztype, source and ext strings. Every
 * field is set through a plain setter with no checks, so the code that reads the lengths must
 * enforce any range rule on them. isEdit and isCoverSelectImage have setters only.
 */
package ctrip.base.ui.videoeditor.config;

import java.io.Serializable;

/**
 * How a picked video is edited before it goes back to the caller.
 */
public class VideoEditConfig implements Serializable {
    /**
     * The two edit modes; the editType field stays null until setEditType is called.
     */
    public enum EditType {
        EDIT, COVER
    }

    public enum VideoQualityType {
        ORIGINAL, COMPRESS
    }

    private boolean isEdit;
    private EditType editType;
    private int editTimeMaxLenth;
    private int editTimeMinLenth;
    private boolean isCoverSelectImage;
    /**
     * Starts as ORIGINAL, so a config whose quality is never set still reports a non-null type;
     * passing null to the setter replaces it with null.
     */
    private VideoQualityType videoQualityType = VideoQualityType.ORIGINAL;
    private String videoPath;
    private String biztype;
    private String source;
    private String ext;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public EditType getEditType() {
        return editType;
    }

    public int getEditTimeMaxLenth() {
        return editTimeMaxLenth;
    }

    public int getEditTimeMinLenth() {
        return editTimeMinLenth;
    }

    public void setEditType(EditType editType) {
        this.editType = editType;
    }

    public void setEditTimeMaxLenth(int editTimeMaxLenth) {
        this.editTimeMaxLenth = editTimeMaxLenth;
    }

    public void setEditTimeMinLenth(int editTimeMinLenth) {
        this.editTimeMinLenth = editTimeMinLenth;
    }

    public void setCoverSelectImage(boolean coverSelectImage) {
        isCoverSelectImage = coverSelectImage;
    }

    public void setVideoQualityType(VideoQualityType videoQualityType) {
        this.videoQualityType = videoQualityType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
