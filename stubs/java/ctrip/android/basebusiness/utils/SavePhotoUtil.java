// Stand-in for the platform base-business photo saver: a page's image (a URL or Base64 data) is
// written to the device's Pictures collection and the caller hears whether it worked (the
// platform's library, not rebuilt).
package ctrip.android.basebusiness.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SavePhotoUtil {
    public static class SavePhotoParams {
        public String photoUrl;
        public String photoBase64String;
        public String imageName;
    }

    public static class SavePhotoCallbackInfo {
        public boolean success;
        /** "0" when saved, "1" with no image to save, "2" when the download failed, "3" when writing failed. */
        public String errorCode;
    }

    public interface SavePhotoCallback {
        void onSavePhotoCallback(SavePhotoCallbackInfo callbackInfo);
    }

    public static void savePhoto(final Activity activity, final SavePhotoParams params, final SavePhotoCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SavePhotoCallbackInfo info = new SavePhotoCallbackInfo();
                info.errorCode = save(activity.getApplicationContext(), params);
                info.success = "0".equals(info.errorCode);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSavePhotoCallback(info);
                        }
                    }
                });
            }
        }, "SavePhotoUtil").start();
    }

    private static String save(Context context, SavePhotoParams params) {
        byte[] image;
        if (params.photoBase64String != null && !params.photoBase64String.isEmpty()) {
            String data = params.photoBase64String;
            int comma = data.indexOf(',');
            if (data.startsWith("data:") && comma > 0) {
                data = data.substring(comma + 1);
            }
            try {
                image = Base64.decode(data, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return "1";
            }
        } else if (params.photoUrl != null && !params.photoUrl.isEmpty()) {
            image = download(params.photoUrl);
            if (image == null) {
                return "2";
            }
        } else {
            return "1";
        }
        String name = params.imageName == null || params.imageName.isEmpty()
                ? "IMG_" + System.currentTimeMillis() + ".jpg" : params.imageName;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return "3";
            }
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return "3";
            }
            out.write(image);
            out.close();
            return "0";
        } catch (Exception e) {
            return "3";
        }
    }

    private static byte[] download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
