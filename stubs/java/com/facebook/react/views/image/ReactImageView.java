// Stand-in for React Native's ReactImageView, the native view of <Image> (the RN runtime is a host
// that is not rebuilt).
package com.facebook.react.views.image;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.react.views.imagehelper.ImageSource;

public class ReactImageView extends ImageView {
    private ImageSource mImageSource;
    private ReactImageDownloadListener controllerListener;

    public ReactImageView(Context context) {
        super(context);
    }

    public void setSource(String uri) {
        mImageSource = new ImageSource(uri);
        if (controllerListener != null) {
            controllerListener.onSubmit(uri, this);
        }
    }

    /** This stand-in draws the image at once, so there is no fade to time. */
    public void setFadeDuration(int durationMs) {
    }

    public void setControllerListener(ReactImageDownloadListener listener) {
        this.controllerListener = listener;
    }
}
