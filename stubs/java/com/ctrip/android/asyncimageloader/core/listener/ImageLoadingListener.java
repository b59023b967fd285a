// Stand-in for the travel platform's older async image loader: the listener told how a load ends.
package com.ctrip.android.asyncimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, Throwable cause);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
