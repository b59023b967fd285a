package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.io.Serializable;

/**
 * A text that the user typed into a placed sticker.
 */
public class StickerItemPropertyTextModel implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
