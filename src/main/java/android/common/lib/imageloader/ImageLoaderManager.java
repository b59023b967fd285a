package android.common.lib.imageloader;

import android.common.lib.imageloader.core.ImageLoaderOptions;
import android.content.Context;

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
}
