/*
 * A Serializable holder of getter and setter pairs with no checks: every value is stored and
 * returned as given, and unset fields keep the Java defaults of null, 0 and false. Because the
 * whole object is serialized, every field type has to be serializable too.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditCutConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditFilterConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditStickerConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditTagConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditWatermarkConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;

/**
 * What the multiple-image editor offers for a set of picked images: each function is on when its
 * config is given; the images, the one shown first, the aspect ratio range the images are shown
 * in, the texts and buttons of the top bar.
 */
public class CTMultipleImagesEditConfig implements Serializable {
    /**
     * The list is kept by reference, not copied, so the caller and whoever reads the config share
     * the same image models.
     */
    private ArrayList<CTMultipleImagesEditImageModel> images;
    /**
     * This is an index into images and is not bounds-checked here; it defaults to 0, the first
     * image.
     */
    private int selectedIndex;
    private String biztype;
    /**
     * Both bounds are 0 until set; nothing here makes sure the minimum stays below the maximum.
     */
    private float minAspectRatio;
    private float maxAspectRatio;
    private String finishText;
    /**
     * This defaults to false, which leaves delete shown.
     */
    private boolean hideDelete;
    private boolean showCoverButton;
    /**
     * CTMultipleImagesThemeColorManager reads this: 1 gives orange, and any other value, the
     * default 0 among them, gives blue.
     */
    private int themeColorType;
    /**
     * CustomGuidUtil loads this class by name. It must extend BaseCustomGuid and have a public
     * constructor that takes an Activity. A null or empty name, or any failure, gives no guide.
     */
    private String customGuidClassName;
    /**
     * Each of the six function configs is null until set; this class never fills one in.
     */
    private CTImageEditCutConfig imageCutConfig;
    private CTImageEditFilterConfig imageFilterConfig;
    private CTImageEditStickerConfig imageStickerConfig;
    private CTImageEditTagConfig imageTagConfig;
    private CTImageTemplateConfig imageTemplateConfig;
    private CTImageEditWatermarkConfig watermarkConfig;

    public ArrayList<CTMultipleImagesEditImageModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<CTMultipleImagesEditImageModel> images) {
        this.images = images;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public float getMinAspectRatio() {
        return minAspectRatio;
    }

    public void setMinAspectRatio(float minAspectRatio) {
        this.minAspectRatio = minAspectRatio;
    }

    public float getMaxAspectRatio() {
        return maxAspectRatio;
    }

    public void setMaxAspectRatio(float maxAspectRatio) {
        this.maxAspectRatio = maxAspectRatio;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public boolean isHideDelete() {
        return hideDelete;
    }

    public void setHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    public boolean isShowCoverButton() {
        return showCoverButton;
    }

    public void setShowCoverButton(boolean showCoverButton) {
        this.showCoverButton = showCoverButton;
    }

    public int getThemeColorType() {
        return themeColorType;
    }

    public void setThemeColorType(int themeColorType) {
        this.themeColorType = themeColorType;
    }

    public String getCustomGuidClassName() {
        return customGuidClassName;
    }

    public void setCustomGuidClassName(String customGuidClassName) {
        this.customGuidClassName = customGuidClassName;
    }

    public CTImageEditCutConfig getImageCutConfig() {
        return imageCutConfig;
    }

    public void setImageCutConfig(CTImageEditCutConfig imageCutConfig) {
        this.imageCutConfig = imageCutConfig;
    }

    public CTImageEditFilterConfig getImageFilterConfig() {
        return imageFilterConfig;
    }

    public void setImageFilterConfig(CTImageEditFilterConfig imageFilterConfig) {
        this.imageFilterConfig = imageFilterConfig;
    }

    public CTImageEditStickerConfig getImageStickerConfig() {
        return imageStickerConfig;
    }

    public void setImageStickerConfig(CTImageEditStickerConfig imageStickerConfig) {
        this.imageStickerConfig = imageStickerConfig;
    }

    public CTImageEditTagConfig getImageTagConfig() {
        return imageTagConfig;
    }

    public void setImageTagConfig(CTImageEditTagConfig imageTagConfig) {
        this.imageTagConfig = imageTagConfig;
    }

    public CTImageTemplateConfig getImageTemplateConfig() {
        return imageTemplateConfig;
    }

    public void setImageTemplateConfig(CTImageTemplateConfig imageTemplateConfig) {
        this.imageTemplateConfig = imageTemplateConfig;
    }

    public CTImageEditWatermarkConfig getWatermarkConfig() {
        return watermarkConfig;
    }

    public void setWatermarkConfig(CTImageEditWatermarkConfig watermarkConfig) {
        this.watermarkConfig = watermarkConfig;
    }
}
