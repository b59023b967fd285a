/*
 * Serializable bean for one tab of the sticker panel, parsed from the mobile config together with
 * its stickers. innerShowNewRedDot is not part of that config; it holds whether the tab should
 * show a new-content dot.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.io.Serializable;
import java.util.List;

/**
 * One tab of the sticker panel: its type, title, new-flag version and stickers.
 */
public class StickerGroupModel implements Serializable {
    private String type;
    private String title;
    /**
     * Kept as a string, so any comparison against an earlier value is done as text.
     */
    private String newFlag;
    private List<StickerItemModel> items;
    /**
     * Not transient, so Java serialization keeps it with the config fields. It also has a getter
     * and setter, so bean-based JSON writers include it.
     */
    private boolean innerShowNewRedDot;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    public List<StickerItemModel> getItems() {
        return items;
    }

    public void setItems(List<StickerItemModel> items) {
        this.items = items;
    }

    public boolean isInnerShowNewRedDot() {
        return innerShowNewRedDot;
    }

    public void setInnerShowNewRedDot(boolean innerShowNewRedDot) {
        this.innerShowNewRedDot = innerShowNewRedDot;
    }
}
