// Stand-in for the travel platform's app-upgrade service client. checkUpgrade asks the upgrade
// service of the soa2 gateway (getChannelPackage) for a package newer than this app; a version
// the user ignored is not offered again unless forced. downloadAPK fetches the package with the
// app's file downloader, installApk hands the file to the package installer. Answers arrive on
// the main thread.
package ctrip.android.service.appupgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class AppUpgradeManagerV2 {
    static final int SERVICE_CODE = 12538;
    private static final String PREFS = "app_upgrade";
    private static final String KEY_IGNORED = "ignored_version";

    public static class AppUpgradeRequest {
        final String environment;
        final String channelId;
        final long versionCode;

        public AppUpgradeRequest(String environment, String channelId, long versionCode) {
            this.environment = environment;
            this.channelId = channelId;
            this.versionCode = versionCode;
        }
    }

    public static class AppUpgradeResponse {
        public ChannelPackage channelPackage;
    }

    private static Context context() {
        return FoundationContextHolder.getContext();
    }

    /** The gateway of the current environment. */
    static String gatewayUrl() {
        String host;
        if (Env.isFAT()) {
            host = "http://gateway.fws.qa.travel.example";
        } else if (Env.isUAT()) {
            host = "http://gateway.uat.qa.travel.example";
        } else {
            host = "https://m.travel.example";
        }
        return host + "/restapi/soa2/" + SERVICE_CODE + "/json/getChannelPackage";
    }

    /** The installed package's versionCode. */
    private static long installedVersionCode() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    public static void checkUpgrade(final AppUpgradeRequest request, final AppUpgradeCallBackV2 callBack) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                AppUpgradeResponse response = null;
                try {
                    if (request == null) {
                        throw new IllegalArgumentException("no upgrade request");
                    }
                    JSONObject body = new JSONObject();
                    body.put("appId", AppInfoConfig.getAppId());
                    body.put("platform", "Android");
                    body.put("environment", request.environment);
                    body.put("channelId", request.channelId);
                    // A package without channel information reports the installed version.
                    body.put("versionCode", request.versionCode > 0 ? request.versionCode : installedVersionCode());
                    JSONObject answer = new JSONObject(post(gatewayUrl(), body.toString()));
                    JSONObject status = answer.optJSONObject("ResponseStatus");
                    success = status != null && "Success".equalsIgnoreCase(status.optString("Ack"));
                    if (success) {
                        response = new AppUpgradeResponse();
                        JSONObject data = answer.optJSONObject("channelPackage");
                        if (data != null) {
                            ChannelPackage channelPackage = new ChannelPackage();
                            channelPackage.packageUrl = data.optString("packageUrl");
                            channelPackage.title = data.optString("title");
                            channelPackage.versionName = data.optString("versionName");
                            channelPackage.content = data.optString("content");
                            channelPackage.force = data.optBoolean("force");
                            channelPackage.versionCode = data.optLong("versionCode");
                            if (channelPackage.force || channelPackage.versionCode != ignoredVersion()) {
                                response.channelPackage = channelPackage;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("AppUpgradeManagerV2", "check upgrade failed", e);
                    success = false;
                }
                final boolean result = success;
                final AppUpgradeResponse answer = response;
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.doAppUpgradeCallBack(result, answer);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("upgrade service answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static long ignoredVersion() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_IGNORED, -1);
    }

    /** A non-forced package of this version is not offered again. */
    public static void ignoreAPPVersion(long versionCode) {
        context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_IGNORED, versionCode).apply();
    }

    /** Downloads the package to the app's files, "upgrade/<versionCode>.apk", resuming a broken download. */
    public static void downloadAPK(String url, final long versionCode, final AppDownloadCallBack callBack) {
        final File dir = new File(FileUtil.getExternalDirPath(), "upgrade");
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                .setUrl(url)
                .setKey("app_upgrade_" + versionCode)
                .setFileTypePolicy(new FileTypePolicy() {
                    @Override
                    public String getType() {
                        return "app_upgrade";
                    }

                    @Override
                    public String generateFilePath(String key) {
                        return new File(dir, versionCode + ".apk").getAbsolutePath();
                    }
                })
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        Map<String, String> log = new HashMap<>();
                        log.put("path", filePath);
                        callBack.onLogUbt("apk download success", log);
                        callBack.onDownloadFinish(filePath);
                    }

                    @Override
                    public void onError(DownloadException e) {
                        Map<String, String> log = new HashMap<>();
                        log.put("errorType", String.valueOf(e.getType()));
                        log.put("message", String.valueOf(e.getMessage()));
                        callBack.onLogUbt("apk download fail", log);
                        callBack.onDownloadFail();
                    }

                    @Override
                    public void onProgress(long downloadSize, long total) {
                        callBack.onDownloadingSize((int) downloadSize, (int) total);
                    }
                })
                .build();
        FileDownloader.getInstance().enqueue(config);
    }

    /** Opens the package installer on the file, through the app's FileProvider. */
    public static void installApk(String apkPath) {
        Context context = context();
        Uri uri = FileUtil.getFileUri(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
