// Stand-in for the platform's async image loader options: placeholders and the bitmap format
// (the platform's library, not rebuilt).
package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;

public final class DisplayImageOptions {
    final int stubImage;
    final int emptyUriImage;
    final int failImage;
    final Bitmap.Config bitmapConfig;

    private DisplayImageOptions(Builder builder) {
        stubImage = builder.stubImage;
        emptyUriImage = builder.emptyUriImage;
        failImage = builder.failImage;
        bitmapConfig = builder.bitmapConfig;
    }

    public static final class Builder {
        private int stubImage;
        private int emptyUriImage;
        private int failImage;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder showStubImage(int resId) {
            stubImage = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            emptyUriImage = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            failImage = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
