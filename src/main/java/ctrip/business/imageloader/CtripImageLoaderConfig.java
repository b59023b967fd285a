/*
 * Immutable settings made once through Builder and read straight from its public fields. The
 * builder holds the application context when the given context has one, and takes the user agent,
 * https mode and default options; build copies these into a new config. Cache sizes the builder
 * leaves unset stay 0. Default options left unset become a fresh DisplayImageOptions with that
 * builder's own defaults.
 */
package ctrip.business.imageloader;

import android.content.Context;

/**
 * What CtripImageLoader starts Fresco with: context, user agent, https mode, default options and
 * cache sizes (0 keeps the loader's defaults).
 */
public class CtripImageLoaderConfig {
    public final Context context;
    public final String userAgent;
    public final boolean httpsMode;
    public final DisplayImageOptions defaultDisplayImageOptions;
    public final DisplayImageOptions.Builder defaultDisplayImageOptionsBuilder;
    public final int maxMemCacheSize;
    public final int maxMemEntrySize;
    public final int maxDiskCacheSize;
    public final int maxImagePoolSize;

    private CtripImageLoaderConfig(Builder builder) {
        context = builder.context;
        userAgent = builder.userAgent;
        httpsMode = builder.httpsMode;
        // A null option set is replaced with Builder defaults: memory and disk caching on, a fade
        // of 300, tap-to-retry, WebP and AVIF on.
        defaultDisplayImageOptions = builder.defaultDisplayImageOptions != null
                ? builder.defaultDisplayImageOptions : new DisplayImageOptions.Builder().build();
        defaultDisplayImageOptionsBuilder = builder.defaultDisplayImageOptionsBuilder;
        maxMemCacheSize = builder.maxMemCacheSize;
        maxMemEntrySize = builder.maxMemEntrySize;
        maxDiskCacheSize = builder.maxDiskCacheSize;
        maxImagePoolSize = builder.maxImagePoolSize;
    }

    public static class Builder {
        private final Context context;
        private String userAgent;
        private boolean httpsMode;
        private DisplayImageOptions defaultDisplayImageOptions;
        private DisplayImageOptions.Builder defaultDisplayImageOptionsBuilder;
        private int maxMemCacheSize;
        private int maxMemEntrySize;
        private int maxDiskCacheSize;
        private int maxImagePoolSize;

        public Builder(Context context) {
            // The application context outlives any activity passed in, so holding it doesn't keep
            // an activity alive; the given context is used when that is null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder httpsMode(boolean httpsMode) {
            this.httpsMode = httpsMode;
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            this.defaultDisplayImageOptions = options;
            return this;
        }

        public CtripImageLoaderConfig build() {
            // Each call makes a new config from the builder's current values, so the builder can
            // be reused.
            return new CtripImageLoaderConfig(this);
        }
    }
}
