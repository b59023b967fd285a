/*
 * One template as loaded data. CTTemplateResources walks its stickers to find the files to fetch.
 * Each sticker, as a StickerItemEditedModel, carries its own place as fractions of the image, its
 * scale and its angle. The filter is kept as a CTImageFilterModel.
 */
package ctrip.base.ui.imageeditor.multipleedit.template.model;

import java.io.Serializable;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemEditedModel;

/**
 * One image template: its id, name and cover, and the stickers and filter it puts on an image.
 */
public class CTTemplateModel implements Serializable {
    private String identifier;
    private String name;
    private String coverImageUrl;
    /**
     * May be null; CTTemplateResources treats null as a template with no files.
     */
    private List<StickerItemEditedModel> stickers;
    /**
     * Not transient, so serializing this model also serializes the filter, and that fails unless
     * CTImageFilterModel is itself serializable.
     */
    private CTImageFilterModel filter;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it alter this template.
     */
    public List<StickerItemEditedModel> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerItemEditedModel> stickers) {
        this.stickers = stickers;
    }

    public CTImageFilterModel getFilter() {
        return filter;
    }

    public void setFilter(CTImageFilterModel filter) {
        this.filter = filter;
    }
}
