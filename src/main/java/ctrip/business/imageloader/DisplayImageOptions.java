/*
 * Holds everything one image display needs; it is immutable except for the AVIF flag and the
 * second log map, which can be set after building. Builder starts with memory and disk caching,
 * tap-to-retry, WebP and AVIF on and a fade of 300, and build copies its fields into a new
 * instance. cloneFrom copies every field of another builder, so a variant can start from an
 * existing setup. For each placeholder state a resource id wins over a drawable, and the drawable
 * for an id is fetched from Resources on every call.
 */
package ctrip.business.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.Postprocessor;

import java.util.Map;

/**
 * How CtripImageLoader shows one image: placeholders, caching, decoding, scaling, rounding and the
 * log data that goes with the request. Built with {@link Builder}.
 */
public class DisplayImageOptions {

    /**
     * Scale types beyond ImageView's own, mapped to Fresco scale types by CtripImageLoader.
     */
    public enum ScaleTypeExt {
        CENTER_CROP_FIT_HEIGHT, CENTER_CROP_FIT_WIDTH, TOP_CROP, TOP_CROP_FIT_WIDTH, BOTTOM_CROP,
        BOTTOM_CROP_FIT_WIDTH, WRAP_CONTENT_LEFT_TOP
    }

    /**
     * A non-zero resource id takes precedence over imageOnLoading; 0 means no id was set.
     */
    private final int imageResOnLoading;
    private final int imageResOnFail;
    private final int imageResForEmptyUri;
    /**
     * Used only when imageResOnLoading is 0, and may itself be null.
     */
    private final Drawable imageOnLoading;
    private final Drawable imageOnFail;
    private final Drawable imageForEmptyUri;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final boolean cacheHierarchy;
    private final boolean staticImage;
    private final boolean tapToRetryEnabled;
    /**
     * Comes from the builder, where it defaults to 300.
     */
    private final int fadeDuration;
    private final Bitmap.Config bitmapConfig;
    private final ImageView.ScaleType scaleType;
    private final ImageView.ScaleType emptyScaleType;
    private final ImageView.ScaleType failScaleType;
    private final ScaleTypeExt scaleTypeExt;
    private final ImageResizeOptions resizeOptions;
    private final RoundParams roundParams;
    private final Postprocessor postprocessor;
    private final String biztype;
    /**
     * Kept by reference, not copied, so later changes to the map given to the builder show here.
     */
    private final Map<String, String> ubtMapData;
    private final boolean enableWebp;
    /**
     * Not final: setAvifEnable can change it after build, unlike the other flags.
     */
    private boolean enableAvif;
    /**
     * Not taken from Builder; only setUbtDataV2 fills it, so it is null after build, and cloneFrom
     * doesn't carry it.
     */
    private Map<String, String> ubtDataV2;

    private DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResOnFail = builder.imageResOnFail;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageOnLoading = builder.imageOnLoading;
        imageOnFail = builder.imageOnFail;
        imageForEmptyUri = builder.imageForEmptyUri;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        cacheHierarchy = builder.cacheHierarchy;
        staticImage = builder.staticImage;
        tapToRetryEnabled = builder.tapToRetryEnabled;
        fadeDuration = builder.fadeDuration;
        bitmapConfig = builder.bitmapConfig;
        scaleType = builder.scaleType;
        emptyScaleType = builder.emptyScaleType;
        failScaleType = builder.failScaleType;
        scaleTypeExt = builder.scaleTypeExt;
        resizeOptions = builder.resizeOptions;
        roundParams = builder.roundParams;
        postprocessor = builder.postprocessor;
        biztype = builder.biztype;
        // Maps and drawables are shared with the builder, not copied.
        ubtMapData = builder.ubtMapData;
        enableWebp = builder.enableWebp;
        enableAvif = builder.enableAvif;
    }

    public Drawable getImageOnLoading(Resources res) {
        // Resources.getDrawable loads the id again on each call; with id 0 and no drawable set the
        // result is null.
        return imageResOnLoading != 0 ? res.getDrawable(imageResOnLoading) : imageOnLoading;
    }

    public Drawable getImageOnFail(Resources res) {
        // Same precedence as loading: the resource id first, otherwise the drawable, which may be
        // null.
        return imageResOnFail != 0 ? res.getDrawable(imageResOnFail) : imageOnFail;
    }

    public Drawable getImageForEmptyUri(Resources res) {
        // Same precedence again: the id when non-zero, otherwise the stored drawable or null.
        return imageResForEmptyUri != 0 ? res.getDrawable(imageResForEmptyUri) : imageForEmptyUri;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public boolean isCacheHierarchy() {
        return cacheHierarchy;
    }

    public boolean isStaticImage() {
        return staticImage;
    }

    public boolean getTapToRetryEnabled() {
        return tapToRetryEnabled;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public ImageView.ScaleType getEmptyScaleType() {
        return emptyScaleType;
    }

    public ImageView.ScaleType getFailScaleType() {
        return failScaleType;
    }

    public ScaleTypeExt getScaleTypeExt() {
        return scaleTypeExt;
    }

    public ImageResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public RoundParams getRoundParams() {
        return roundParams;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public String getBiztype() {
        return biztype;
    }

    public Map<String, String> getUbtMapData() {
        return ubtMapData;
    }

    public boolean getEnableWebp() {
        return enableWebp;
    }

    public boolean getEnableAvif() {
        return enableAvif;
    }

    public void setAvifEnable(boolean enableAvif) {
        // Changes this instance in place, so every request holding the same options object sees
        // the new value.
        this.enableAvif = enableAvif;
    }

    public Map<String, String> getUbtDataV2() {
        return ubtDataV2;
    }

    public void setUbtDataV2(Map<String, String> ubtDataV2) {
        // Also changes this instance in place and is shared by every holder of the object.
        this.ubtDataV2 = ubtDataV2;
    }

    public static class Builder {
        private int imageResOnLoading;
        private int imageResOnFail;
        private int imageResForEmptyUri;
        private Drawable imageOnLoading;
        private Drawable imageOnFail;
        private Drawable imageForEmptyUri;
        /**
         * Caching in memory and on disk stays on unless turned off.
         */
        private boolean cacheInMemory = true;
        private boolean cacheOnDisk = true;
        private boolean cacheHierarchy;
        private boolean staticImage;
        /**
         * Tap-to-retry starts enabled.
         */
        private boolean tapToRetryEnabled = true;
        /**
         * A fade of 300 applies unless changed; there is no range check here.
         */
        private int fadeDuration = 300;
        private Bitmap.Config bitmapConfig;
        private ImageView.ScaleType scaleType;
        private ImageView.ScaleType emptyScaleType;
        private ImageView.ScaleType failScaleType;
        private ScaleTypeExt scaleTypeExt;
        private ImageResizeOptions resizeOptions;
        private RoundParams roundParams;
        private Postprocessor postprocessor;
        private String biztype;
        private Map<String, String> ubtMapData;
        /**
         * WebP and AVIF both start enabled.
         */
        private boolean enableWebp = true;
        private boolean enableAvif = true;

        /**
         * Setting both the id and a drawable is allowed; the id wins when the options are read.
         */
        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            imageOnLoading = drawable;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder showImageOnFail(Drawable drawable) {
            imageOnFail = drawable;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(Drawable drawable) {
            imageForEmptyUri = drawable;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder setStaticImage(boolean staticImage) {
            this.staticImage = staticImage;
            return this;
        }

        public Builder setTapToRetryEnabled(boolean tapToRetryEnabled) {
            this.tapToRetryEnabled = tapToRetryEnabled;
            return this;
        }

        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setImageResizeOptions(ImageResizeOptions resizeOptions) {
            this.resizeOptions = resizeOptions;
            return this;
        }

        public Builder setRoundParams(RoundParams roundParams) {
            this.roundParams = roundParams;
            return this;
        }

        public Builder setAvifEnable(boolean enableAvif) {
            this.enableAvif = enableAvif;
            return this;
        }

        public Builder setWebpEnable(boolean enableWebp) {
            this.enableWebp = enableWebp;
            return this;
        }

        /**
         * Copies every builder field; drawables, maps and other objects are copied by reference,
         * so both builders then share them. Returns this for chaining.
         */
        public Builder cloneFrom(Builder other) {
            imageResOnLoading = other.imageResOnLoading;
            imageResOnFail = other.imageResOnFail;
            imageResForEmptyUri = other.imageResForEmptyUri;
            imageOnLoading = other.imageOnLoading;
            imageOnFail = other.imageOnFail;
            imageForEmptyUri = other.imageForEmptyUri;
            cacheInMemory = other.cacheInMemory;
            cacheOnDisk = other.cacheOnDisk;
            cacheHierarchy = other.cacheHierarchy;
            staticImage = other.staticImage;
            tapToRetryEnabled = other.tapToRetryEnabled;
            fadeDuration = other.fadeDuration;
            bitmapConfig = other.bitmapConfig;
            scaleType = other.scaleType;
            emptyScaleType = other.emptyScaleType;
            failScaleType = other.failScaleType;
            scaleTypeExt = other.scaleTypeExt;
            resizeOptions = other.resizeOptions;
            roundParams = other.roundParams;
            postprocessor = other.postprocessor;
            biztype = other.biztype;
            ubtMapData = other.ubtMapData;
            enableWebp = other.enableWebp;
            enableAvif = other.enableAvif;
            return this;
        }

        public DisplayImageOptions build() {
            // Each call makes a new options object, so one builder can produce several.
            return new DisplayImageOptions(this);
        }
    }
}
