package ctrip.base.ui.videoeditorv2.configs;

import java.io.Serializable;

/**
 * A video's cover: the image file and the video time (ms) it was taken at, -1 for an album image.
 */
public class CTMultipleVideoEditorCoverConfig implements Serializable {
    private String coverPath;
    private long coverTime = -1;
    private boolean hideCorp;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(long coverTime) {
        this.coverTime = coverTime;
    }

    public boolean isHideCorp() {
        return hideCorp;
    }
}
