/*
 * Captures the current window as a Bitmap and hands it to the caller. It then compresses the
 * bitmap to JPEG and uploads it on a background thread. uploadCurrentWindowImage is the entry
 * point: it checks the remote switch, then makes sure capture runs on the UI thread before calling
 * doGetCurrentImageAndUpload. When an upload reports FAIL, the compressed bytes are written to
 * local storage under the model's filename, so CTCurrentWindowLocalFileManager's start check can
 * retry them.
 */
package ctrip.android.service.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.ctrip.ubt.mobile.UBTQRDebug;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.UUID;

import org.json.JSONObject;

public class CTCurrentWindowImageManager {
    /**
     * For example, tag "crash" gives "crash_", then a random UUID string, then ".jpg".
     */
    public static String createFileNameWithTag(String tag) {
        return createFileNameWithUUIDAndTag(UUID.randomUUID().toString(), tag);
    }

    static String createFileNameWithUUIDAndTag(String uuid, String tag) {
        return tag + "_" + uuid + ".jpg";
    }

    /**
     * Registers a screenshot hook with UBTQRDebug. The passed view is ignored: the current
     * activity's window is captured instead, with "ubt_screen" as the log tag.
     */
    public static void customerScreenShortHandle() {
        UBTQRDebug.getInstance().setCustomerScreenShortHandle(new UBTQRDebug.ICustomerScreenShortHandle() {
            @Override
            public Bitmap screenShort(View view) {
                return CTCurrentWindowImageUtil.getCurrentWindowBitmap(FoundationContextHolder.getCurrentActivity(), "ubt_screen");
            }
        });
    }

    /**
     * A bitmap already set on the model is used as is. Only when it is null is the window
     * captured, with the model's filename as the log tag. onCaptureResult fires on the calling
     * thread before compression, possibly with null.
     */
    public static void doGetCurrentImageAndUpload(final Activity activity, final CTUploadFileImageModel uploadFileImageModel, final CTUploadFileImageCallback callback) {
        final String fileName = uploadFileImageModel != null ? uploadFileImageModel.filename : "";
        Bitmap currentBitmap = uploadFileImageModel != null ? uploadFileImageModel.bitmap : null;
        if (currentBitmap == null) {
            currentBitmap = CTCurrentWindowImageUtil.getCurrentWindowBitmap(activity, fileName);
        }
        if (callback != null) {
            callback.onCaptureResult(currentBitmap);
        }
        final Bitmap bitmap = currentBitmap;
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // A null bitmap yields null bytes, which are still passed to uploadFile.
                final byte[] compressedBitmapAndToBytes = CTCurrentWindowImageUtil.compressedBitmapAndToBytes(bitmap);
                CTUploadFileManager.getInstance().uploadFile(compressedBitmapAndToBytes, "image/jpeg", uploadFileImageModel, new CTUploadFileImageCallback() {
                    @Override
                    public void onResult(CTUploadFileImageCallback.ResultStatus resultStatus, JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onResult(resultStatus, jsonObject);
                        }
                        // With a null model the file name is empty, and saveBytesToDiskByFileName
                        // then saves nothing.
                        if (resultStatus == CTUploadFileImageCallback.ResultStatus.FAIL) {
                            // keep the image on disk so it can be uploaded on a later start
                            ThreadUtils.runOnBackgroundThread(new Runnable() {
                                @Override
                                public void run() {
                                    CTCurrentWindowLocalFileManager.saveBytesToDiskByFileName(compressedBitmapAndToBytes, fileName);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * When the config switch disables capture, the callback receives FAIL first and then a null
     * capture result, and nothing is captured or uploaded.
     */
    public static void uploadCurrentWindowImage(final Activity activity, final CTUploadFileImageModel uploadFileImageModel, final CTUploadFileImageCallback callback) {
        if (CTCurrentWindowImageMCDConfig.isCloseTTIWindowFromMCD()) {
            if (callback != null) {
                callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
                callback.onCaptureResult(null);
            }
        } else if (ThreadUtils.isMainThread()) {
            doGetCurrentImageAndUpload(activity, uploadFileImageModel, callback);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CTCurrentWindowImageManager.doGetCurrentImageAndUpload(activity, uploadFileImageModel, callback);
                }
            });
        }
    }
}
