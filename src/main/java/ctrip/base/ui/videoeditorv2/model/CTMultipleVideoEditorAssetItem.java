package ctrip.base.ui.videoeditorv2.model;

import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;

import java.io.Serializable;

/**
 * One video handed to the editor, with the range the user keeps of it. The inner attribute holds
 * the editor's own state for the item and is not part of what the caller passes in.
 */
public class CTMultipleVideoEditorAssetItem implements Serializable {
    private String assetPath;
    private CTMultipleVideoEditorClipDataModel clipData;
    private InnerAttribute innerAttribute;

    public static class InnerAttribute implements Serializable {
        public String id;
        public long videoLength;
        public CTMultipleVideoEditorClipDataModel lastClipData;
        public EditorPlayerVideoMetaInfo videoMetaInfo;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public CTMultipleVideoEditorClipDataModel getClipData() {
        return clipData;
    }

    public void setClipData(CTMultipleVideoEditorClipDataModel clipData) {
        this.clipData = clipData;
    }

    public void clearInnerAttribute() {
        innerAttribute = null;
    }

    public InnerAttribute innerAttribute() {
        if (innerAttribute == null) {
            innerAttribute = new InnerAttribute();
        }
        return innerAttribute;
    }
}
