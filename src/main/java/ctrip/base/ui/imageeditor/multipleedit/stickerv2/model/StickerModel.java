package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.io.Serializable;
import java.util.List;

/**
 * The sticker panel's data: its tabs, and whether some tab carries a new flag.
 */
public class StickerModel implements Serializable {
    private List<StickerGroupModel> tabs;
    private boolean innerShowNewRedDot;

    public List<StickerGroupModel> getTabs() {
        return tabs;
    }

    public void setTabs(List<StickerGroupModel> tabs) {
        this.tabs = tabs;
    }

    public boolean isInnerShowNewRedDot() {
        return innerShowNewRedDot;
    }

    public void setInnerShowNewRedDot(boolean innerShowNewRedDot) {
        this.innerShowNewRedDot = innerShowNewRedDot;
    }
}
