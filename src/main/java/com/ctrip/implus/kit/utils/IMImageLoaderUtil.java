package com.ctrip.implus.kit.utils;

import android.common.lib.imageloader.core.BitmapLoaderListener;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;

/**
 * Shows the kit's images (avatars, pictures, animated expressions) through the app's image
 * loader, with a placeholder picture while loading and when there is none.
 */
public class IMImageLoaderUtil {

    private static String uri(String path) {
        return path != null && path.startsWith("/") ? "file://" + path : path;
    }

    private static void display(String url, ImageView imageView, int defaultRes, RoundParams roundParams) {
        if (imageView == null) {
            return;
        }
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (defaultRes != 0) {
            builder.showImageOnLoading(defaultRes).showImageOnFail(defaultRes).showImageForEmptyUri(defaultRes);
        }
        if (roundParams != null) {
            builder.setRoundParams(roundParams);
        }
        CtripImageLoader.getInstance().displayImage(uri(url), imageView, builder.build());
    }

    public static void displayCommonImg(String url, ImageView imageView) {
        display(url, imageView, 0, null);
    }

    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        display(url, imageView, defaultRes, null);
    }

    public static void displayImage(String url, ImageView imageView, float topLeft, float topRight, float bottomRight, float bottomLeft, int defaultRes) {
        RoundParams roundParams = new RoundParams();
        roundParams.topLeft = topLeft;
        roundParams.topRight = topRight;
        roundParams.bottomRight = bottomRight;
        roundParams.bottomLeft = bottomLeft;
        display(url, imageView, defaultRes, roundParams);
    }

    public static void displayRoundImage(String url, ImageView imageView, int defaultRes) {
        displayRoundImage(url, imageView, defaultRes, defaultRes);
    }

    public static void displayRoundImage(String url, ImageView imageView, int loadingRes, int failRes) {
        RoundParams roundParams = new RoundParams();
        roundParams.roundAsCircle = true;
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (failRes != 0) {
                imageView.setImageResource(failRes);
            }
            return;
        }
        if (loadingRes != 0) {
            imageView.setImageResource(loadingRes);
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (loadingRes != 0) {
            builder.showImageOnLoading(loadingRes);
        }
        if (failRes != 0) {
            builder.showImageOnFail(failRes).showImageForEmptyUri(failRes);
        }
        builder.setRoundParams(roundParams);
        CtripImageLoader.getInstance().displayImage(uri(url), imageView, builder.build());
    }

    public static void displayGifImage(String url, ImageView imageView) {
        display(url, imageView, 0, null);
    }

    /**
     * A drawable of the kit shown as it is; show false clears the view.
     */
    public static void displayGifImage(int res, ImageView imageView, boolean show) {
        if (imageView != null) {
            if (show) {
                imageView.setImageResource(res);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    public static void loadImage(String url, final ImageView imageView, int defaultRes, final BitmapLoaderListener listener) {
        if (imageView != null && defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        CtripImageLoader.getInstance().loadBitmap(uri(url), new BitmapLoaderListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
                if (listener != null) {
                    listener.onLoadingStarted(imageUri, imageView);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                if (listener != null) {
                    listener.onLoadingFailed(imageUri, imageView, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                // The loader recycles its bitmap once this returns: the view keeps a copy.
                if (imageView != null && loadedImage != null) {
                    imageView.setImageBitmap(loadedImage.copy(loadedImage.getConfig(), false));
                }
                if (listener != null) {
                    listener.onLoadingComplete(imageUri, imageView, loadedImage);
                }
            }
        });
    }
}
