package ctrip.base.ui.videoeditorv2.callback;

import java.io.Serializable;

/**
 * What the editor hands back: the edited video and its cover.
 */
public class CTMultipleVideoEditorResultCallbackModel implements Serializable {
    private String videoPath;
    private String coverPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
