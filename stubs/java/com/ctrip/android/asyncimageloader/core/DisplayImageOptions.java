// Stand-in for the travel platform's older async image loader: how an image is shown (the
// placeholders while loading, for an empty uri and on failure, and the bitmap config).
package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;

public class DisplayImageOptions {
    final int stubImage;
    final int imageForEmptyUri;
    final int imageOnFail;
    final Bitmap.Config bitmapConfig;

    private DisplayImageOptions(Builder builder) {
        stubImage = builder.stubImage;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        bitmapConfig = builder.bitmapConfig;
    }

    public static class Builder {
        private int stubImage;
        private int imageForEmptyUri;
        private int imageOnFail;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder showStubImage(int resId) {
            stubImage = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        /** Loaded bitmaps are kept in memory by the loader in any case. */
        public Builder cacheInMemory(boolean cache) {
            return this;
        }

        /** Files are read where they lie; remote images are not kept on disk. */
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
