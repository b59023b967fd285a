/*
 * Helpers for taking a window screenshot, shrinking it to JPEG bytes, and moving those bytes to
 * and from files. getCurrentWindowBitmap chooses between the Flutter renderer's bitmap and a copy
 * of the decor view's drawing cache. compressedBitmapAndToBytes lowers JPEG quality until the
 * bytes fit MAX_IMAGE_SIZE or quality reaches 10. Both report timing, sizes and errors as
 * UBTLogUtil dev traces. The local file and upload list managers use fileToByte and
 * saveBytesToDisk to move images between disk and upload.
 */
package ctrip.android.service.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.idlefish.flutterboost.FlutterBoost;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class CTCurrentWindowImageUtil {
    /**
     * Byte limit for compressed images: 102400 bytes, that is 100 KB.
     */
    private static final int MAX_IMAGE_SIZE = 102400;

    /**
     * Logs and returns null for a null bitmap. On a compression error it returns the bytes of the
     * last pass that finished, or null if none did.
     */
    static byte[] compressedBitmapAndToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            logCompressedMsg(0L, 0L, 0, "bitmap is null");
            return null;
        }
        // quality holds the last quality used and is logged; it stays 100 when the first pass
        // already fits.
        int quality = 100;
        long originSize = 0L;
        long size = -1L;
        byte[] imageBytes = null;
        String msg = null;
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            imageBytes = stream.toByteArray();
            originSize = imageBytes.length;
            // lower the JPEG quality step by step until the image is small enough
            while (quality > 10 && imageBytes.length > MAX_IMAGE_SIZE) {
                // Reset discards the previous pass, so toByteArray returns only the new encoding.
                stream.reset();
                // For a first pass of 300000 bytes, quality steps 90, 80, and so on, stopping at
                // the first pass of at most 102400 bytes. At quality 10 the loop ends even if the
                // image is still larger.
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                imageBytes = stream.toByteArray();
            }
            // size stays -1 when compression throws, which the log then shows as a small negative
            // kilobyte value.
            size = imageBytes.length;
        } catch (Throwable e) {
            e.printStackTrace();
            msg = e.toString();
        } finally {
            try {
                stream.flush();
                stream.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        logCompressedMsg(originSize, size, quality, msg);
        return imageBytes;
    }

    /**
     * Reads the whole file into an array sized by available(). Returns null for an empty path or
     * when an Exception is thrown while opening or reading. Other Throwables are rethrown after
     * the stream is closed.
     */
    static byte[] fileToByte(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FileInputStream fileInputStream = null;
        byte[] bytes;
        try {
            fileInputStream = new FileInputStream(path);
            bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
        } catch (Exception e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        } catch (Throwable t) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw t;
        }
        try {
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns null and logs the reason when the activity is null or destroyed, when the drawing
     * cache is unavailable, or when anything throws. speedTime is elapsed seconds, so 250 ms logs
     * 0.25.
     */
    public static Bitmap getCurrentWindowBitmap(final Activity activity, String logExt) {
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = null;
        String errorMsg = "";
        String shotFrom = "";
        String activityName = "";
        try {
            if (activity != null) {
                activityName = activity.getClass().toString();
            }
            if (activity == null || activity.isDestroyed()) {
                errorMsg = " activity is not alive; ";
            } else if (isFlutterPage(activity) && CTCurrentWindowImageMCDConfig.isOpenFlutterShot()) {
                shotFrom = "Flutter";
                // There are no null checks along this chain. A missing container, view or engine
                // throws, is caught below, and leaves bitmap null.
                bitmap = FlutterBoost.instance().getTopContainer().getFlutterView().getAttachedFlutterEngine().getRenderer().getBitmap();
            } else {
                shotFrom = "Normal";
                final View view = activity.getWindow().getDecorView();
                if (ThreadUtils.isMainThread()) {
                    // Destroying any old cache first makes getDrawingCache render the current
                    // content; this is done only on the main thread.
                    view.destroyDrawingCache();
                }
                view.setDrawingCacheEnabled(true);
                view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                Bitmap drawingCache = view.getDrawingCache();
                if (drawingCache != null && !drawingCache.isRecycled()) {
                    // Takes a bitmap from the cache, because the cache is turned off and destroyed
                    // right after.
                    bitmap = Bitmap.createBitmap(drawingCache);
                } else {
                    errorMsg = " drawingCache is null; ";
                }
                view.setDrawingCacheEnabled(false);
                if (ThreadUtils.isMainThread()) {
                    view.destroyDrawingCache();
                } else {
                    // the drawing cache may only be destroyed on the UI thread
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The activity may be gone by the time this runs. Errors are
                                // swallowed because the screenshot has already been returned.
                                if (!activity.isDestroyed()) {
                                    view.destroyDrawingCache();
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            errorMsg = " throwable=" + e.toString() + "; ";
        }
        logWindowBitmap((System.currentTimeMillis() - startTime) / 1000.0f, bitmap == null, errorMsg, logExt, shotFrom, activityName);
        return bitmap;
    }

    /**
     * There are no null checks along this chain, so a missing container or view reaches the caller
     * as an exception.
     */
    public static View getFlutterRenderView() {
        return FlutterBoost.instance().getTopContainer().getFlutterView().getChildAt(0);
    }

    /**
     * True only when FlutterBoost's top container belongs to this same activity instance. Any
     * failure while reading it, such as no container, counts as not Flutter.
     */
    public static boolean isFlutterPage(Activity activity) {
        try {
            Activity contextActivity = FlutterBoost.instance().getTopContainer().getContextActivity();
            if (contextActivity != null && contextActivity == activity) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static void logCompressedMsg(long originSize, long size, int quality, String msg) {
        HashMap hashMap = new HashMap();
        // Sizes are logged in kilobytes, so 204800 bytes become 200.0.
        hashMap.put("originSize", Float.valueOf(((float) originSize) / 1024.0f));
        hashMap.put("size", Float.valueOf(((float) size) / 1024.0f));
        hashMap.put("quality", Integer.valueOf(quality));
        hashMap.put("msg", msg);
        UBTLogUtil.logDevTrace("o_bbz_file_upload_image_compress", hashMap);
    }

    private static void logWindowBitmap(float speedTime, boolean bitmapIsNull, String errorMsg, String logExt, String shotFrom, String activityName) {
        HashMap hashMap = new HashMap();
        hashMap.put("speedTime", Float.valueOf(speedTime));
        hashMap.put("bitmapIsNull", Boolean.valueOf(bitmapIsNull));
        // Records the thread of the logging call, which is the thread that did the capture.
        hashMap.put("isMainThread", Boolean.valueOf(ThreadUtils.isMainThread()));
        hashMap.put("errorMsg", errorMsg);
        hashMap.put("logExt", logExt);
        hashMap.put("shotFrom", shotFrom);
        hashMap.put("activityName", activityName);
        UBTLogUtil.logDevTrace("o_bbz_current_window_image", hashMap);
        // The same map is also written to the debug log.
        LogUtil.d("logWindowBitmap:" + hashMap.toString());
    }

    /**
     * Writes the bytes to path, creating parent directories and replacing any existing file, and
     * returns the absolute path. Null bytes, a null path or any failure give null. On failure the
     * partly written file is deleted.
     */
    static String saveBytesToDisk(byte[] bytes, String path) {
        if (bytes != null) {
            if (path != null) {
                File file = null;
                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    file = new File(path);
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fileOutputStream = new FileOutputStream(file);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    bufferedOutputStream.write(bytes);
                    bufferedOutputStream.flush();
                    String absolutePath = file.getAbsolutePath();
                    try {
                        // The buffer was flushed above, so closing the file stream first loses no
                        // data. Errors from either close are only printed.
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        bufferedOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return absolutePath;
                } catch (Throwable th) {
                    try {
                        th.printStackTrace();
                        try {
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (bufferedOutputStream != null) {
                            try {
                                bufferedOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }
}
