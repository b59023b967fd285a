package ctrip.base.ui.videoeditorv2;

import java.io.Serializable;

/**
 * What the video editor opens with; here the caller's biztype, source, ext and page id, which
 * the editor's logs carry.
 */
public class CTMultipleVideoEditorConfig implements Serializable {
    private String biztype;
    private String source;
    private String ext;
    private String pageId;

    public String getBiztype() {
        return biztype;
    }

    public String getSource() {
        return source;
    }

    public String getExt() {
        return ext;
    }

    public String getPageId() {
        return pageId;
    }
}
