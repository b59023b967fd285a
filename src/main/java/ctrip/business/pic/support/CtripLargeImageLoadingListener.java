/*
 * Adds a progress bar to the loading listener: shown when loading starts, hidden on success or
 * failure, and on success the scale type is set too.
 */
package ctrip.business.pic.support;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * For a large image: the progress bar shows while it loads, and the loaded image gets the scale
 * type asked for.
 */
public class CtripLargeImageLoadingListener extends CtripImageLoadingListener {
    private final ProgressBar progressBar;

    /**
     * The progress bar may be null; every callback then skips it.
     */
    public CtripLargeImageLoadingListener(ProgressBar progressBar, ImageView.ScaleType scaleType) {
        this.progressBar = progressBar;
        setLoadingCompleteScaleType(scaleType);
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView view) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, Throwable cause) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, Drawable drawable) {
        // The parent call comes first so the scale type is set before the bar is hidden.
        super.onLoadingComplete(imageUri, view, drawable);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
