/*
 * Gets a compressed copy of a chosen video and reports its path, or null, to a
 * SelectVideoCompressCallback. doCompress answers at once when the TX SDK is unsupported or a
 * usable cached copy exists. Otherwise it shows a cancellable progress dialog, schedules a timeout
 * and starts compression with a CompressTaskListener. The timeout, the cancel button and the
 * listener share one finished flag, so the timeout acts only if neither of the other two has set
 * it. Each outcome is logged with a result_from tag.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import ctrip.base.ui.videoplayer.widget.circleprogress.VideoTaskCircleProgressDialog;
import ctrip.business.pic.album.ui.SelectVideoCompressCallback;
import ctrip.business.videoupload.bean.VideoEditorCancelResult;
import ctrip.business.videoupload.manager.VideoCompressManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频预压缩逻辑
 */
@Deprecated
public class SelectVideoCompress {
    /**
     * Created lazily by showLoading and reused by later calls on this instance.
     */
    private VideoTaskCircleProgressDialog mProgressDialog;
    /**
     * Replaced by every doCompress call and read later by CompressResultRunnable, so the latest
     * callback receives any pending result.
     */
    private SelectVideoCompressCallback mCallback;
    /**
     * Static, so a source path compressed by any instance maps to its output for all of them;
     * entries are added only by CompressResultRunnable.
     */
    private static final Map<String, String> mCacheCompressedFileMap = new ConcurrentHashMap<>();

    // Accessors used by CompressTaskListener and CompressResultRunnable
    static SelectVideoCompressCallback getCallback(SelectVideoCompress compress) {
        return compress.mCallback;
    }

    static void logCompressResult(SelectVideoCompress compress, String originPath, String newPath,
                                  String resultFrom, String extMsg) {
        compress.logVideoCompress(originPath, newPath, resultFrom, extMsg);
    }

    static Map<String, String> getCacheCompressedFileMap() {
        return mCacheCompressedFileMap;
    }

    @Deprecated
    public void doCompress(final Activity context, final String platform, final String bizType,
                           final String filePath, int seconds, SelectVideoCompressCallback callback) {
        // Stored before the context check, so even a call that returns early replaces the previous
        // callback.
        this.mCallback = callback;
        if (null == context) {
            return;
        }
        if (!VideoEditorTXSDKLoader.isTxSDKSupport()) {
            if (mCallback != null) {
                logVideoCompress(filePath, null,
                        "fromTxSDKNotSupport", null);
                mCallback.onResult(null);
            }
            return;
        }
        final String existCompressedFile = getFileFromCompressedCacheFileMap(filePath);
        if (!TextUtils.isEmpty(existCompressedFile)) {
            if (mCallback != null) {
                logVideoCompress(filePath, existCompressedFile,
                        "fromCompressedCache", null);
                mCallback.onResult(existCompressedFile);
            }
            return;
        }
        // A one-element array lets the anonymous classes and the listener share a mutable flag.
        final boolean[] finished = {false};
        // 处理超时
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs after a delay of seconds * 1000, e.g. 30 becomes 30000, and acts only if no
                // result, progress report or cancel has set the flag.
                if (!finished[0]) {
                    dismissLoading();
                    logVideoCompress(filePath, null,
                            "from_timeOut_Compress", null);
                    if (mCallback != null) {
                        mCallback.onResult(null);
                    }
                    // The cancel outcome is ignored here because the caller has already been given
                    // null.
                    VideoCompressManager.getInstance().cancelEditor(platform,
                            bizType, filePath, new VideoCompressManager.CancelCallback() {
                                @Override
                                public void onCancelResult(VideoEditorCancelResult resultCode, String message) {
                                }
                            });
                }
            }
        }, seconds * 1000);
        showLoading(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag first keeps the pending timeout from acting; the callback
                // itself is not called on this path.
                finished[0] = true;
                dismissLoading();
                logVideoCompress(filePath, null,
                        "fromCancelCompress", null);
                VideoCompressManager.getInstance().cancelEditor(platform, bizType,
                        filePath, new VideoCompressManager.CancelCallback() {
                            @Override
                            public void onCancelResult(VideoEditorCancelResult resultCode, String message) {
                                LogUtil.d(resultCode.message + " s");
                            }
                        });
            }
        });

        // 开始预压缩
        VideoCompressManager.getInstance().compressVideoDefault(platform, bizType,
                filePath, new CompressTaskListener(this, finished, filePath));
    }

    private String getFileFromCompressedCacheFileMap(String filePath) {
        try {
            // A null filePath makes the ConcurrentHashMap lookup throw, and the catch turns that
            // into a miss. A cached path counts only if its file still exists and is non-empty;
            // entries that fail this check stay in the map.
            String cacheFilePath = mCacheCompressedFileMap.get(filePath);
            if (!TextUtils.isEmpty(cacheFilePath)) {
                File cacheFile = new File(cacheFilePath);
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    return cacheFilePath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void logVideoCompress(final String originPath, final String newPath,
                                  final String resultFrom, final String extMsg) {
        Map<String, Object> logInfo = new HashMap<>();
        logInfo.put("originPath", originPath);
        logInfo.put("resultPath", newPath);
        logInfo.put("result_from", resultFrom);
        logInfo.put("extMsg", extMsg);
        // Every outcome goes to the same metric with value 1 and is told apart by result_from.
        UBTLogUtil.logMetric("o_bbz_video_select_pre_handle", 1f, logInfo);
    }

    void showLoading(Activity context, View.OnClickListener listener) {
        // Dismissing first means a reused dialog is shown again with progress reset to 0 and the
        // new cancel listener; if createDialog gives null, nothing is shown.
        dismissLoading();
        if (mProgressDialog == null) {
            mProgressDialog = VideoTaskCircleProgressDialog.createDialog(context);
        }
        if (mProgressDialog != null) {
            mProgressDialog.setTitle("视频导入中");
            mProgressDialog.setShowCancelBtn(true);
            mProgressDialog.setProgress(0);
            mProgressDialog.setOnCancelBtnClickListener(listener);
            mProgressDialog.show();
        }
    }

    void dismissLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    void updateLoadingProgress(final int progress) {
        // Progress comes from CompressTaskListener.onProgress on whatever thread the compressor
        // uses, so off the main thread the update is posted to the UI thread.
        if (ThreadUtils.isMainThread()) {
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(progress);
            }
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);
                    }
                }
            });
        }
    }
}
