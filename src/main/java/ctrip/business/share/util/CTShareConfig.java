/*
 * Holds one shared configuration object through which the share code reaches services the host app
 * provides: image loading and disk caching, IM user checks and contact lists, click handling,
 * foreground checks and promo configuration. getInstance creates the object on first use, and the
 * host fills it through setShareConfigSource. Until that call, getShareConfigSource returns null,
 * so callers have to check before use. The nested listener interfaces carry asynchronous image,
 * download and IM share results back from the source.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTShareConfig {

    private static CTShareConfig instance;
    /**
     * Null until setShareConfigSource runs; startOpenThirdAppLog, for one, tests for null before
     * calling it.
     */
    private IShareConfigSource configSource;

    /**
     * Synchronized so that two threads making the first call at once still end up sharing a single
     * instance.
     */
    public static synchronized CTShareConfig getInstance() {
        if (instance == null) {
            instance = new CTShareConfig();
        }
        return instance;
    }

    public IShareConfigSource getShareConfigSource() {
        return configSource;
    }

    public void setShareConfigSource(IShareConfigSource configSource) {
        this.configSource = configSource;
    }

    public interface IShareConfigSource {

        void loadBitmap(String cover, ImageLoadListener imageLoadListener);

        void fetchToDiskCache(String coverImage, ImageDownloadListener imageDownloadListener);

        boolean isIMUser();

        JSONArray getIMList(int count);

        void doIMOnClick(Context contextWrapper, CTShareModel shareModel, CTIMShareResultListener listener, String listIndex);

        void doCustomOnClick(Context contextWrapper, String templateType);

        public boolean isAppOnForegroundFroShare();
        public JSONObject getPromoFromMobileConfig();
        void displayImage(String url, ImageView imageView, CTShareImageLoader.ImageLoaderOptions options, CTShareImageLoader.Callback callback);
        void displayImage(String url, ImageView imageView);
    }

    public interface ImageLoadListener {
        void onLoadingStarted(String imageUri, ImageView view);

        void onLoadingFailed(String imageUri, ImageView view, Throwable throwable);

        void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage);
    }

    public interface ImageDownloadListener {
        void onSuccess(File file);

        void onFail(Throwable t);

    }

    public interface CTIMShareResultListener {
        void onIMShareResultBlock(CTShare.CTShareResult shareResult, String shareCId);
    }
}
