// Stand-in for React Native's ReactImageDownloadListener: the load events of an image (the RN
// runtime is a host that is not rebuilt).
package com.facebook.react.views.image;

import android.graphics.drawable.Animatable;

public class ReactImageDownloadListener {
    public void onSubmit(String id, Object caller) {
    }

    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
    }

    public void onFailure(String id, Throwable throwable) {
    }
}
