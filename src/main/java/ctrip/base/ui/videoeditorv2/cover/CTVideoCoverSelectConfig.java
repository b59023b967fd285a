package ctrip.base.ui.videoeditorv2.cover;

import java.io.Serializable;

import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;

/**
 * What the cover page opens with: the video, its present cover, the crop ratio (width / height,
 * 0 for no crop), the tips of the two tabs and whether the page stays open after a choice.
 */
public class CTVideoCoverSelectConfig implements Serializable {
    private String assetPath;
    private CTMultipleVideoEditorCoverConfig cover;
    private float clipRatio;
    private boolean allowSingleSelect;
    private boolean keepNotClose;
    private String videoTipText;
    private String localTipText;

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public CTMultipleVideoEditorCoverConfig getCover() {
        return cover;
    }

    public float getClipRatio() {
        return clipRatio;
    }

    public void setClipRatio(float clipRatio) {
        this.clipRatio = clipRatio;
    }

    public boolean isAllowSingleSelect() {
        return allowSingleSelect;
    }

    public boolean isKeepNotClose() {
        return keepNotClose;
    }

    public String getVideoTipText() {
        return videoTipText;
    }

    public String getLocalTipText() {
        return localTipText;
    }
}
