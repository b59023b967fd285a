// Stand-in for the travel platform's async image loader: shows an image from a URL in a view,
// handed on to the app's image loader (ctrip.business.imageloader.CtripImageLoader).
package com.ctrip.android.asyncimageloader.core;

import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        CtripImageLoader.getInstance().displayImage(uri, imageView);
    }
}
