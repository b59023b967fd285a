/*
 * Serializable config of one sticker, plus two transient fields the editor fills at run time. Java
 * serialization skips transient fields, so a copy read back has a null innerLogMap and a null
 * innerAttribute until they are set again. innerGetAttribute rebuilds the attribute holder lazily,
 * so selection state and the drawn view always have a place to live.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One sticker: its id, names, template type, size in dp, image and texts.
 */
public class StickerItemModel implements Serializable {
    private String identifier;
    private String cn_name;
    /**
     * The template type string; "poi_template" makes StickerSupportTemplateTypeManager build the
     * place-list view whatever else the sticker holds.
     */
    private String type;
    private String imageUrl;
    private int width;
    private int height;
    /**
     * JSON text; the place-list view reads its poiList array and, after an edit, replaces the
     * whole string with one holding only poiList.
     */
    private String editTagJsonInfo;
    /**
     * A non-empty list here makes StickerSupportTemplateTypeManager pick the text view for a
     * sticker that is not a place list.
     */
    private List<StickerTextModeModel> texts;
    private String thumbnailUrl;
    /**
     * Transient, so it is not kept through serialization and comes back null.
     */
    private transient Map innerLogMap;
    /**
     * Transient: a deserialized sticker starts unselected with no view, until innerGetAttribute
     * builds a fresh holder.
     */
    private transient InnerAttribute innerAttribute;

    /** The editor's own state of a placed sticker: selected or not, and its view. */
    public static class InnerAttribute {
        private boolean selected;
        private CTImageEditEditStickerV2View stickerV2View;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public CTImageEditEditStickerV2View getStickerV2View() {
            return stickerV2View;
        }

        public void setStickerV2View(CTImageEditEditStickerV2View stickerV2View) {
            this.stickerV2View = stickerV2View;
        }
    }

    /**
     * Never returns null; the first call creates the holder and later calls return that same one,
     * so a selection set through it stays.
     */
    public InnerAttribute innerGetAttribute() {
        if (innerAttribute == null) {
            innerAttribute = new InnerAttribute();
        }
        return innerAttribute;
    }

    /** The small picture for lists; the sticker's image when the config gives none. */
    public String getThumbnailUrl() {
        // Only null falls back to the image; an empty thumbnail string is returned as it is.
        return thumbnailUrl != null ? thumbnailUrl : imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getEditTagJsonInfo() {
        return editTagJsonInfo;
    }

    public void setEditTagJsonInfo(String editTagJsonInfo) {
        this.editTagJsonInfo = editTagJsonInfo;
    }

    public List<StickerTextModeModel> getTexts() {
        return texts;
    }

    public void setTexts(List<StickerTextModeModel> texts) {
        this.texts = texts;
    }

    public Map getInnerLogMap() {
        return innerLogMap;
    }

    public void setInnerLogMap(Map innerLogMap) {
        this.innerLogMap = innerLogMap;
    }
}
