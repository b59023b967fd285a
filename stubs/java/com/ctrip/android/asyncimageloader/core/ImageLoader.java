// Stand-in for the travel platform's async image loader: shows an image from a URL in a view,
// handed on to the app's image loader (ctrip.business.imageloader.CtripImageLoader); with options
// or a listener it decodes the file or downloads the URL off the main thread itself.
package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.business.imageloader.CtripImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        CtripImageLoader.getInstance().displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options,
                             final ImageLoadingListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(uri, imageView);
        }
        if (TextUtils.isEmpty(uri)) {
            if (options != null && options.emptyUriImage != 0 && imageView != null) {
                imageView.setImageResource(options.emptyUriImage);
            }
            if (listener != null) {
                listener.onLoadingFailed(uri, imageView, "empty uri");
            }
            return;
        }
        if (options != null && options.stubImage != 0 && imageView != null) {
            imageView.setImageResource(options.stubImage);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (options != null && options.failImage != 0 && imageView != null) {
                                imageView.setImageResource(options.failImage);
                            }
                            if (listener != null) {
                                listener.onLoadingFailed(uri, imageView, "decode failed");
                            }
                            return;
                        }
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onLoadingComplete(uri, imageView, bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String uri) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            }
            String path = uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri;
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }
}
