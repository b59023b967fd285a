// Stand-in for the platform's async image loader: what a caller hears of one load (the platform's
// library, not rebuilt).
package com.ctrip.android.asyncimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, String reason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
