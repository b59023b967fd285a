/*
 * Wraps the app image loader's DisplayImageOptions: the nested Builder forwards each setting to
 * that loader's own builder, and build() wraps the result, which ImageLoaderManager.displayImage
 * unwraps with getOptions.
 */
package android.common.lib.imageloader.core;

import android.common.lib.imageloader.fresco.RoundParams;

/**
 * How the IM library displays an image: its placeholders and rounding, as options of the app's
 * image loader.
 */
public class DisplayImageOptions {
    private final ctrip.business.imageloader.DisplayImageOptions options;

    /**
     * Private, so instances come only from Builder.build().
     */
    private DisplayImageOptions(ctrip.business.imageloader.DisplayImageOptions options) {
        this.options = options;
    }

    public ctrip.business.imageloader.DisplayImageOptions getOptions() {
        return options;
    }

    public static class Builder {
        private final ctrip.business.imageloader.DisplayImageOptions.Builder builder =
                new ctrip.business.imageloader.DisplayImageOptions.Builder();

        /**
         * Copies the one radius to all four corners, e.g. radius 8 gives topLeft, topRight,
         * bottomRight and bottomLeft of 8; a null roundParams throws NullPointerException.
         */
        public Builder setRoundParams(RoundParams roundParams) {
            ctrip.business.imageloader.RoundParams params = new ctrip.business.imageloader.RoundParams();
            params.topLeft = roundParams.radius;
            params.topRight = roundParams.radius;
            params.bottomRight = roundParams.radius;
            params.bottomLeft = roundParams.radius;
            params.borderWidth = roundParams.borderWidth;
            params.borderColor = roundParams.borderColor;
            builder.setRoundParams(params);
            return this;
        }

        /**
         * The resource id is passed to the wrapped builder unchanged.
         */
        public Builder showImageForEmptyUri(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /**
         * Each call makes a new wrapper from the wrapped builder's current settings.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
