package android.common.lib.imageloader;

import android.common.lib.imageloader.core.BitmapLoaderListener;
import android.common.lib.imageloader.core.ImageLoaderOptions;
import android.common.lib.imageloader.core.DisplayImageOptions;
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
    public void loadBitmap(String url, BitmapLoaderListener listener) {
        CtripImageLoader.getInstance().loadBitmap(url, listener);
    }

    /**
     * Shows the image at url in the view through the app's image loader, with the options'
     * pictures and rounding.
     */
    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ctrip.business.imageloader.DisplayImageOptions.Builder builder = new ctrip.business.imageloader.DisplayImageOptions.Builder()
                .showImageOnLoading(options.getImageResOnLoading())
                .showImageForEmptyUri(options.getImageResForEmptyUri())
                .showImageOnFail(options.getImageResOnFail());
        if (options.getRoundParams() != null) {
            ctrip.business.imageloader.RoundParams round = new ctrip.business.imageloader.RoundParams();
            round.topLeft = round.topRight = round.bottomLeft = round.bottomRight = options.getRoundParams().getCornersRadius();
            round.borderWidth = options.getRoundParams().getBorderWidth();
            round.borderColor = options.getRoundParams().getBorderColor();
            builder.setRoundParams(round);
        }
        CtripImageLoader.getInstance().displayImage(url, imageView, builder.build());
    }
}
