// Stand-in for the travel platform's older async image loader: decodes a local file (a path or a
// file:// uri) or fetches an http(s) image off the main thread, keeps the bitmaps in memory and
// shows them in the ImageView, with the options' placeholders.
package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder().build();

    private final LruCache<String, Bitmap> memory = new LruCache<>(16);
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The uri each view shows last, so that a late answer for an earlier uri is dropped. */
    private final Map<ImageView, String> shown = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, DEFAULT_OPTIONS, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options,
                             final ImageLoadingListener listener) {
        final DisplayImageOptions opts = options == null ? DEFAULT_OPTIONS : options;
        shown.put(imageView, uri);
        if (TextUtils.isEmpty(uri)) {
            if (opts.imageForEmptyUri != 0) {
                imageView.setImageResource(opts.imageForEmptyUri);
            }
            if (listener != null) {
                listener.onLoadingFailed(uri, imageView, new IllegalArgumentException("empty uri"));
            }
            return;
        }
        Bitmap cached = memory.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete(uri, imageView, cached);
            }
            return;
        }
        if (opts.stubImage != 0) {
            imageView.setImageResource(opts.stubImage);
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, imageView);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable failure = null;
                try {
                    bitmap = decode(uri, opts.bitmapConfig);
                } catch (Throwable t) {
                    failure = t;
                }
                final Bitmap result = bitmap;
                final Throwable cause = failure != null ? failure : new IllegalStateException("cannot decode " + uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(shown.get(imageView))) {
                            return;
                        }
                        if (result != null) {
                            memory.put(uri, result);
                            imageView.setImageBitmap(result);
                            if (listener != null) {
                                listener.onLoadingComplete(uri, imageView, result);
                            }
                        } else {
                            if (opts.imageOnFail != 0) {
                                imageView.setImageResource(opts.imageOnFail);
                            }
                            if (listener != null) {
                                listener.onLoadingFailed(uri, imageView, cause);
                            }
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String uri, Bitmap.Config config) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            try (InputStream in = new URL(uri).openStream()) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        while (path.startsWith("//")) {
            path = path.substring(1);
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
