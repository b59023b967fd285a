package android.common.lib.imageloader;

import android.common.lib.imageloader.core.BitmapLoaderListener;
import android.common.lib.imageloader.core.DisplayImageOptions;
import android.common.lib.imageloader.core.ImageLoaderOptions;
import android.content.Context;
import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;

/**
 * The IM library's image loader, set up once with the application context.
 */
public class ImageLoaderManager {
    private static final ImageLoaderManager instance = new ImageLoaderManager();

    private Context context;
    private ImageLoaderOptions options;

    public static ImageLoaderManager getInstance() {
        return instance;
    }

    public void init(Context context, ImageLoaderOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options;
    }

    /**
     * Loads the image at url into a bitmap and hands it to the listener.
     */
    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        CtripImageLoader.getInstance().displayImage(url, imageView, options == null ? null : options.getOptions());
    }

    public void loadBitmap(String url, BitmapLoaderListener listener) {
        CtripImageLoader.getInstance().loadBitmap(url, listener);
    }

}
