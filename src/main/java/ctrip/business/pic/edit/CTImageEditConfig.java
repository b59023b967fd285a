/*
 * Serializable carrier of the settings the image editor opens with: the images, on/off flags for
 * the clip, doodle, mosaic and text tools, and the caller's data (result code, biztype, ext,
 * source). Its fields are set only through the nested Builder, and only images, the clip flag and
 * biztype can be read back through getters.
 */
package ctrip.business.pic.edit;

import java.io.Serializable;
import java.util.List;

import ctrip.business.pic.edit.data.CTImageEditImageModel;

/**
 * What the image editor is opened on and with: the images, the tools it offers, and the caller's
 * business data.
 */
public class CTImageEditConfig implements Serializable {
    /**
     * Stores the list reference as given; later changes to that list show up in this config.
     */
    private List<CTImageEditImageModel> images;
    /**
     * Each tool flag is false by default.
     */
    private boolean enableClip;
    private boolean enableDoodle;
    private boolean enableMosaic;
    private boolean enableText;
    private boolean rawImageFromCamera;
    private int resultCode;
    private String biztype;
    private String ext;
    private String source;

    public List<CTImageEditImageModel> getImages() {
        return images;
    }

    public boolean isEnableClip() {
        return enableClip;
    }

    public String getBiztype() {
        return biztype;
    }

    public static class Builder {
        /**
         * The builder fills one instance. build returns that same object on every call, so setter
         * calls made after build still change a config already handed out.
         */
        private final CTImageEditConfig config = new CTImageEditConfig();

        public Builder setImages(List<CTImageEditImageModel> images) {
            config.images = images;
            return this;
        }

        /**
         * Takes no argument: a tool can be turned on but never off again through the builder.
         */
        public Builder enableClip() {
            config.enableClip = true;
            return this;
        }

        public Builder enableDoodle() {
            config.enableDoodle = true;
            return this;
        }

        public Builder enableMosaic() {
            config.enableMosaic = true;
            return this;
        }

        public Builder enableText() {
            config.enableText = true;
            return this;
        }

        public Builder setRawImageFromCamera(boolean rawImageFromCamera) {
            config.rawImageFromCamera = rawImageFromCamera;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            config.resultCode = resultCode;
            return this;
        }

        public Builder setBiztype(String biztype) {
            config.biztype = biztype;
            return this;
        }

        public Builder setExt(String ext) {
            config.ext = ext;
            return this;
        }

        public Builder setSource(String source) {
            config.source = source;
            return this;
        }

        /**
         * Nothing is checked here; a null or empty images list is only caught when the editor is
         * opened.
         */
        public CTImageEditConfig build() {
            return config;
        }
    }
}
