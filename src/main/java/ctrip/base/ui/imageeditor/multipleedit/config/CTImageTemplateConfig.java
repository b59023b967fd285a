/*
 * Serializable settings for the template function. These are the template categories, the
 * identifier of the template chosen at start, whether the panel opens expanded, and where and
 * under which event a place sticker is edited. Nothing is given a default, so every reference
 * field stays null until set and expand stays false.
 */
package ctrip.base.ui.imageeditor.multipleedit.config;

import java.io.Serializable;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateCategoryModel;

/**
 * The template function: the template categories, the template chosen at start, whether the
 * template panel opens at once, and the page that edits a place sticker.
 */
public class CTImageTemplateConfig implements Serializable {
    /**
     * The list of categories; it stays null until set.
     */
    private List<CTTemplateCategoryModel> categorys;
    /**
     * The identifier of the template chosen at start, or null when none is given.
     */
    private String selectedIdentifier;
    /**
     * This defaults to false, so the panel starts closed unless it is set.
     */
    private boolean expand;
    private ImagePoiStickerEditConfig imagePoiStickerEditConfig;

    /**
     * The nested settings class must itself be Serializable, or Java serialization of the outer
     * config fails as soon as this field is set.
     */
    public static class ImagePoiStickerEditConfig implements Serializable {
        /**
         * The URL of the page that edits a place sticker.
         */
        private String poiStickerEditUrl;
        /**
         * The event name under which that page answers.
         */
        private String poiStickerEditEventName;

        public String getPoiStickerEditUrl() {
            return poiStickerEditUrl;
        }

        public void setPoiStickerEditUrl(String poiStickerEditUrl) {
            this.poiStickerEditUrl = poiStickerEditUrl;
        }

        public String getPoiStickerEditEventName() {
            return poiStickerEditEventName;
        }

        public void setPoiStickerEditEventName(String poiStickerEditEventName) {
            this.poiStickerEditEventName = poiStickerEditEventName;
        }
    }

    public List<CTTemplateCategoryModel> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<CTTemplateCategoryModel> categorys) {
        this.categorys = categorys;
    }

    public String getSelectedIdentifier() {
        return selectedIdentifier;
    }

    public void setSelectedIdentifier(String selectedIdentifier) {
        this.selectedIdentifier = selectedIdentifier;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public ImagePoiStickerEditConfig getImagePoiStickerEditConfig() {
        return imagePoiStickerEditConfig;
    }

    public void setImagePoiStickerEditConfig(ImagePoiStickerEditConfig imagePoiStickerEditConfig) {
        this.imagePoiStickerEditConfig = imagePoiStickerEditConfig;
    }
}
