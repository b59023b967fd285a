/*
 * Immutable choice of image engine, made through Builder; build copies the builder's current
 * engine, so later builder changes do not affect options already built.
 */
package android.common.lib.imageloader.core;

/**
 * How the image loader is set up: which engine loads the images.
 */
public class ImageLoaderOptions {

    public enum LoaderEngine {
        FRESCO,
        GLIDE
    }

    private final LoaderEngine loaderEngine;

    private ImageLoaderOptions(Builder builder) {
        this.loaderEngine = builder.loaderEngine;
    }

    public LoaderEngine getLoaderEngine() {
        return loaderEngine;
    }

    public static class Builder {
        /**
         * FRESCO unless setLoaderEngine is called; passing null leaves it null.
         */
        private LoaderEngine loaderEngine = LoaderEngine.FRESCO;

        public Builder setLoaderEngine(LoaderEngine loaderEngine) {
            this.loaderEngine = loaderEngine;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
