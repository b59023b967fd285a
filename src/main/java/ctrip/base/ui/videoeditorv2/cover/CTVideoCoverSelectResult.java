package ctrip.base.ui.videoeditorv2.cover;

import java.io.Serializable;

import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;

/**
 * The chosen cover, whether it differs from the one the page opened with, and the page's identity.
 */
public class CTVideoCoverSelectResult implements Serializable {
    private CTMultipleVideoEditorCoverConfig cover;
    private boolean modify;
    private String pageIdentity;

    public CTMultipleVideoEditorCoverConfig getCover() {
        return cover;
    }

    public void setCover(CTMultipleVideoEditorCoverConfig cover) {
        this.cover = cover;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public void setPageIdentity(String pageIdentity) {
        this.pageIdentity = pageIdentity;
    }
}
