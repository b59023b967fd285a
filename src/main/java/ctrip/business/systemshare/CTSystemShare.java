/*
 * Shares a file given by URL with another app, or opens the URL in a browser. share first resolves
 * a MIME type from the file name or URL path suffix, and fails at once when none matches. If
 * remote config enables browser opening and the URL is not a local file, the URL is opened in a
 * browser. Otherwise ShareFileDownloader copies, reuses or downloads the file while a progress
 * dialog shows. The local file is then offered through a SEND chooser or a VIEW intent, chosen by
 * remote config. Each outcome is logged as a metric and reported through ShareCallback.
 */
package ctrip.business.systemshare;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CTSystemShare {
    private final FragmentActivity activity;
    /**
     * Read and written only inside UI-thread runnables, so showing and dismissing never race on
     * it.
     */
    private CtripBaseDialogFragmentV2 dialogFragment;
    /**
     * Stored by share so that logShareMetric can add fileUrl and fileName to every metric.
     */
    private CTSystemShareParams params;

    public enum ShareResult {
        Success,
        Fail
    }

    public interface ShareCallback {
        void onShareResult(ShareResult result, String errorMessage);
    }

    public CTSystemShare(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * NEW_TASK allows the start outside an activity task stack, and the read and write URI grants
     * let the receiving app open the content URI.
     */
    private Intent createViewIntent(CTShareMimeType mimeType, Uri fileUri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(fileUri, mimeType.getDataType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * The file travels as EXTRA_STREAM, and the chooser is titled with the suffix, for example
     * "pdf".
     */
    private Intent createSendIntent(CTShareMimeType mimeType, Uri fileUri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", fileUri);
        intent.setType(mimeType.getDataType());
        return Intent.createChooser(intent, mimeType.getSuffix());
    }

    /**
     * Posted to the UI thread because the download callback that calls this may run on a
     * background thread.
     */
    private void dismissDialog() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CTSystemShare.this.dialogFragment != null) {
                    CTSystemShare.this.dialogFragment.dismissSelf();
                }
            }
        });
    }

    /**
     * The explicit file name wins, with the URL path as the fallback. The first type in
     * getAllFileType whose "." + suffix ends the name is returned: "report.pdf" matches a type
     * with suffix "pdf". The result is null for null params, an empty URL, a null path or no
     * match.
     */
    private static CTShareMimeType resolveMimeType(CTSystemShareParams params) {
        if (params != null && !TextUtils.isEmpty(params.getFileUrl())) {
            String fileName = params.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                fileName = Uri.parse(params.getFileUrl()).getPath();
            }
            for (CTShareMimeType mimeType : CTShareMimeType.getAllFileType()) {
                if (fileName != null && fileName.endsWith("." + mimeType.getSuffix())) {
                    return mimeType;
                }
            }
        }
        return null;
    }

    /**
     * The userSystemShareSendFile flag, which defaults to true, picks SEND; false picks VIEW.
     */
    private Intent createShareIntent(CTShareMimeType mimeType, Uri fileUri) {
        if (isUserSystemShareSendFile()) {
            return createSendIntent(mimeType, fileUri);
        }
        return createViewIntent(mimeType, fileUri);
    }

    public static boolean isShareSupported(CTSystemShareParams params) {
        return resolveMimeType(params) != null;
    }

    /**
     * Defaults to false when the config is missing, the key is absent or parsing throws.
     */
    private static boolean isOpenBrowserEnabled() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig");
            if (configModel != null) {
                JSONObject jsonObject = JSON.parseObject(configModel.configContent);
                if (jsonObject.containsKey("systemShareOpenBrowser")) {
                    return jsonObject.getBooleanValue("systemShareOpenBrowser");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Logged with a value of 0, so the metric carries information only in its dimensions. dataType
     * is null when no type was resolved.
     */
    private void logShareMetric(Uri uri, CTShareMimeType mimeType, String errorMsg) {
        Map params = new HashMap<>();
        params.put("url", uri != null ? uri.toString() : "");
        params.put("dataType", mimeType != null ? mimeType.getDataType() : null);
        params.put("errorMsg", errorMsg);
        params.put("userSystemShareSendFile", String.valueOf(isUserSystemShareSendFile()));
        CTSystemShareParams ctSystemShareParams = this.params;
        if (ctSystemShareParams != null) {
            params.put("fileUrl", ctSystemShareParams.getFileUrl());
            params.put("fileName", this.params.getFileName());
        }
        UBTLogUtil.logMetric("c_share_init_system", Float.valueOf(0.0f), params);
    }

    /**
     * Returns true once the intent is handed to openThirdApp. startActivity runs only on a
     * positive dialog click and a negative click does nothing, so true does not mean another app
     * opened. Errors from getShareUri or intent building become errorMsg, and every path logs one
     * metric.
     */
    private boolean openFileInThirdApp(String filePath, CTShareMimeType mimeType) {
        Uri fileUri = null;
        String errorMsg = null;
        boolean isOpenThirdAppSuccess = false;
        if (mimeType != null) {
            try {
                fileUri = ShareFileUris.getShareUri(filePath);
                if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    final Intent intent = createShareIntent(mimeType, fileUri);
                    Map<String, String> baseInfoMap = new HashMap<>();
                    baseInfoMap.put("appName", "pdf浏览");
                    baseInfoMap.put("source", "share");
                    FoundationLibConfig.getBaseInfoProvider().openThirdApp(this.activity, intent, baseInfoMap, new FoundationLibConfig.DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            CTSystemShare.this.activity.startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                    isOpenThirdAppSuccess = true;
                } else {
                    errorMsg = "Activity isDestroyed";
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.toString();
            }
        } else {
            errorMsg = null;
        }
        logShareMetric(fileUri, mimeType, errorMsg);
        return isOpenThirdAppSuccess;
    }

    /**
     * The browser metric passes a null URI, so only the type and any error message are recorded.
     */
    private boolean openInBrowser(String url, CTShareMimeType mimeType) {
        String errorMsg;
        boolean success = false;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(intent.getFlags() | 268435456);
            this.activity.startActivity(intent);
            errorMsg = null;
            success = true;
        } catch (Exception e) {
            errorMsg = e.getMessage();
        }
        logShareMetric(null, mimeType, errorMsg);
        return success;
    }

    /**
     * Any earlier dialog is dismissed first, so dialogFragment always refers to the latest one.
     * Failures are swallowed so a missing fragment manager cannot break the share.
     */
    private void showProgressDialog() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CTSystemShare.this.activity != null && CTSystemShare.this.activity.getSupportFragmentManager() != null) {
                        if (CTSystemShare.this.dialogFragment != null) {
                            CTSystemShare.this.dialogFragment.dismissSelf();
                        }
                        CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "H5FileShare").setBackable(true).setBussinessCancleable(true).setSpaceable(false).creat();
                        CTSystemShare cTSystemShare = CTSystemShare.this;
                        cTSystemShare.dialogFragment = CtripDialogManager.showDialogFragment(cTSystemShare.activity.getSupportFragmentManager(), dialogExchangeModel, null, CTSystemShare.this.activity);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The dialog is shown before the download starts and dismissed in the completion callback,
     * whatever the result.
     */
    private void downloadAndShare(CTSystemShareParams params, final CTShareMimeType mimeType, final ShareCallback callback) {
        showProgressDialog();
        ShareFileDownloader.downloadAsync(params, mimeType, new ShareFileDownloader.DownloadCallback() {
            @Override
            public void onDownloadComplete(String filePath, String errorMsg) {
                CTSystemShare.this.dismissDialog();
                // Success needs a non-empty path that exists. Anything else is logged with the
                // downloader's error and reported as a download failure.
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    boolean success = CTSystemShare.this.openFileInThirdApp(filePath, mimeType);
                    if (callback != null) {
                        callback.onShareResult(success ? ShareResult.Success : ShareResult.Fail, !success ? "share fail" : null);
                    }
                    return;
                }
                CTSystemShare.this.logShareMetric(null, mimeType, errorMsg);
                if (callback != null) {
                    callback.onShareResult(ShareResult.Fail, "Download file fail");
                }
            }
        });
    }

    /**
     * Unlike isOpenBrowserEnabled, this defaults to true when the config is missing, the key is
     * absent or parsing fails. ShareFileDownloader also reads it to choose cache file names.
     */
    static boolean isUserSystemShareSendFile() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig");
            if (configModel != null) {
                String configStr = configModel.configContent;
                JSONObject jsonObject = JSON.parseObject(configStr);
                if (jsonObject.containsKey("userSystemShareSendFile")) {
                    return jsonObject.getBooleanValue("userSystemShareSendFile");
                }
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public void share(CTSystemShareParams params, ShareCallback callback) {
        this.params = params;
        // Stored before validation so the failure metric below already carries the file URL and
        // name.
        CTShareMimeType mimeType = resolveMimeType(params);
        if (mimeType == null) {
            logShareMetric(null, null, "Not Supported mimeType");
            if (callback != null) {
                callback.onShareResult(ShareResult.Fail, "Not Supported mimeType");
                return;
            }
            return;
        }
        String url = params.getFileUrl();
        // The browser is used only for non-local URLs; a local path always goes through
        // downloadAndShare, which copies it into the cache.
        if (isOpenBrowserEnabled() && !ShareFileDownloader.fileExists(url)) {
            boolean success = openInBrowser(url, mimeType);
            if (callback != null) {
                callback.onShareResult(success ? ShareResult.Success : ShareResult.Fail, !success ? "open Browser fail" : null);
                return;
            }
            return;
        }
        downloadAndShare(params, mimeType, callback);
    }

    /**
     * Only hides the dialog; the download keeps running and the callback still fires.
     */
    public void cancel() {
        dismissDialog();
    }
}
