package ctrip.base.ui.videoeditorv2.model;

import java.io.Serializable;

/**
 * The part of a video that is kept: from startTime to endTime, in ms.
 */
public class CTMultipleVideoEditorClipDataModel implements Serializable {
    private long startTime;
    private long endTime;

    public CTMultipleVideoEditorClipDataModel() {
    }

    public CTMultipleVideoEditorClipDataModel(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** A range is set when it ends after it starts. */
    public boolean hasCutTime() {
        return endTime > startTime;
    }

    public CTMultipleVideoEditorClipDataModel copySelf() {
        return new CTMultipleVideoEditorClipDataModel(startTime, endTime);
    }
}
