/*
 * Static helpers for the share code. They check strings and collections for emptiness, show a
 * short toast, report the SDK level and external storage state, check whether a package is
 * installed and whether the network is up, and read the privacy-restricted flag from the
 * foundation config. The file helpers build on mkShareDir, which creates files/share in internal
 * storage when it is missing. getLocationIcon writes the app icon there once and reuses it on
 * later calls. getBitmap decodes a file at reduced size, and bmpToByteArray encodes a bitmap as
 * JPEG bytes.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/**
 * Small helpers of the share SDK: checks, toasts, the share folder and image bytes.
 */
public class CTUtil {
    /**
     * A subfolder of getFilesDir(), which is the app's internal storage.
     */
    private static final String SHARE_DIR = "share";

    public static boolean emptyOrNull(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void showToast(Context context, String text) {
        if (context != null && !emptyOrNull(text)) {
            // With the application context, the toast holds no reference to the caller's activity.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdCardExist() {
        // True only when external storage is mounted read-write; a read-only mount counts as not
        // present.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        if (context == null || emptyOrNull(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkNetworkState(Context context) {
        // Unlike the helpers above, this needs a non-null context. A missing manager or no active
        // network reads as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** In the app's privacy-restricted mode the third-party SDKs (QQ, Weibo) stay unused. */
    public static boolean isPrivacyRestrictedModeForShareSDK() {
        // A missing provider counts as not restricted.
        return FoundationLibConfig.getBaseInfoProvider() != null
                && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
    }

    public static String getFileProviderAuthorities(Context context) {
        // For example, the package a.b gives a.b.fileprovider.
        return context.getPackageName() + ".fileprovider";
    }

    public static String getOpenWXToastText() {
        // A fixed text rather than a string resource, so it does not follow the locale.
        return "即将打开微信";
    }

    /** The share folder in the app's files, made when missing. */
    public static String mkShareDir(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), SHARE_DIR);
        if (!dir.exists()) {
            // mkdirs also creates any parent folders that are missing.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Where an image is copied before it is handed to Weibo. */
    public static String getWBShareImagePath() {
        // The file name is fixed, so every call returns the same path.
        return mkShareDir(FoundationContextHolder.getContext()) + "/wb_share_image.jpg";
    }

    /** The app's icon saved as a file, for channels that need an image path. */
    public static String getLocationIcon(Context context) {
        File file = new File(mkShareDir(context), "share_app_icon.png");
        // Written only once. An existing file is reused even if the app icon changes later.
        if (!file.exists()) {
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
                Bitmap bitmap;
                // A BitmapDrawable already holds a bitmap. Other drawables, such as adaptive
                // icons, are drawn onto a new 96x96 ARGB canvas.
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                    icon.setBounds(0, 0, 96, 96);
                    icon.draw(new android.graphics.Canvas(bitmap));
                }
                // try-with-resources closes the stream even if compress throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Exception e) {
                // Any failure while reading or writing gives null, so callers must handle a
                // missing path.
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /** The image at path, scaled down by rate (1, 2, 4, ...). */
    public static Bitmap getBitmap(String path, int rate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With a value of 2, a 2000x1000 image decodes as 1000x500. Values below 1 become 1, and
        // the decoder rounds other values down to a power of two. decodeFile returns null for a
        // file it cannot decode.
        options.inSampleSize = Math.max(1, rate);
        return BitmapFactory.decodeFile(path, options);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            // After a recycle, the caller must not use this bitmap again.
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
