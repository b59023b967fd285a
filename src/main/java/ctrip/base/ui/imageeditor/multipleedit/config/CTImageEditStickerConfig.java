package ctrip.base.ui.imageeditor.multipleedit.config;

import java.io.Serializable;

/**
 * The sticker function: whether its new flag and its first-use tip are left out.
 */
public class CTImageEditStickerConfig implements Serializable {
    private boolean closeNewFlag;
    private boolean closeStickerTips;

    public boolean isCloseNewFlag() {
        return closeNewFlag;
    }

    public void setCloseNewFlag(boolean closeNewFlag) {
        this.closeNewFlag = closeNewFlag;
    }

    public boolean isCloseStickerTips() {
        return closeStickerTips;
    }

    public void setCloseStickerTips(boolean closeStickerTips) {
        this.closeStickerTips = closeStickerTips;
    }
}
