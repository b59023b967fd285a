/*
 * One text line of a sticker's config; StickerText17TemplateView draws each entry as its own
 * TextView.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.io.Serializable;

/**
 * One text of a sticker, with its colour and size.
 */
public class StickerTextModeModel implements Serializable {
    private String text;
    /**
     * Parsed with Color.parseColor; a null or unreadable value leaves the line white.
     */
    private String color;
    /**
     * Applied only when above 0; 0 keeps the TextView's default size.
     */
    private float size;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
