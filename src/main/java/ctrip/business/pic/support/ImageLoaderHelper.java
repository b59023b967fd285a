package ctrip.business.pic.support;

import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;

/**
 * Shows the older picker's images through CtripImageLoader.
 */
public class ImageLoaderHelper {

    public static void displayImage(String uri, ImageView view, DisplayImageOptions options, DrawableLoadListener listener) {
        CtripImageLoader.getInstance().displayImage(uri, view, options, listener);
    }
}
