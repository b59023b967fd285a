package ctrip.base.ui.videoeditorv2.configs;

import java.io.Serializable;

/**
 * The clip panel's limits: the shortest and longest length (seconds) a video may be cut to.
 */
public class CTMultipleVideoEditorClipConfig implements Serializable {
    private int minTimeLimit = 3;
    private int maxTimeLimit = 60;

    public int getMinTimeLimit() {
        return minTimeLimit;
    }

    public void setMinTimeLimit(int minTimeLimit) {
        this.minTimeLimit = minTimeLimit;
    }

    public int getMaxTimeLimit() {
        return maxTimeLimit;
    }

    public void setMaxTimeLimit(int maxTimeLimit) {
        this.maxTimeLimit = maxTimeLimit;
    }
}
