/*
 * Checks for an app upgrade and drives the screens that follow it. checkForUpgrade builds a
 * request from the network environment and the APK's channel info, then passes it to
 * AppUpgradeManagerV2 together with an UpgradeResponseCallback. That callback and the download
 * listeners call back into this singleton to show the install dialog, write trace events and
 * report status codes to the caller's UpgradeResultListener.
 */
package app.upgrade;

import android.app.Activity;

import ctrip.android.apkchannelreader.CtripChannelReader;
import ctrip.android.apkpackage.payload_reader.ChannelInfo;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.service.appupgrade.AppUpgradeCallBackV2;
import ctrip.android.service.appupgrade.AppUpgradeManagerV2;
import ctrip.android.service.appupgrade.ChannelPackage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppUpgradeHelper {
    /**
     * The holder class is loaded, and the single instance created, only on the first getInstance
     * call, and JVM class initialization runs that just once.
     */
    private static class SingletonHolder {
        public static AppUpgradeHelper instance = new AppUpgradeHelper();
    }

    public static AppUpgradeHelper getInstance() {
        return SingletonHolder.instance;
    }

    private AppUpgradeManagerV2.AppUpgradeRequest buildUpgradeRequest() {
        String environment = Env.getNetworkEnvType().getName();
        // These defaults apply when the APK carries no channel info: channel "01" and version code
        // 0.
        String channelId = "01";
        long versionCode = 0;
        AppUpgradeManagerV2.AppUpgradeRequest appUpgradeRequest = null;
        try {
            ChannelInfo channelInfo = CtripChannelReader.getChannelInfo(FoundationContextHolder.getApplication());
            if (channelInfo != null) {
                Map<String, String> data = channelInfo.getExtraInfo();
                if (data != null) {
                    try {
                        String extraChannelId = data.get("channelId");
                        if (extraChannelId != null) {
                            channelId = extraChannelId;
                        }
                        // A missing or non-numeric "version" throws here and the exception is
                        // swallowed. A channel id read above is kept while the version code stays
                        // 0, so extra info {channelId=05} sends a request with channel 05 and
                        // version 0.
                        versionCode = Long.parseLong(data.get("version"));
                    } catch (Exception e) {
                    }
                }
            }
            appUpgradeRequest = new AppUpgradeManagerV2.AppUpgradeRequest(environment, channelId, versionCode);
        } catch (Exception e) {
            // Any other failure, such as reading the channel info, leaves the request null, and
            // checkForUpgrade passes that null on.
            e.printStackTrace();
        }
        return appUpgradeRequest;
    }

    public void checkForUpgrade(Activity activity, UpgradeResultListener listener, String from) {
        AppUpgradeManagerV2.AppUpgradeRequest request = buildUpgradeRequest();
        AppUpgradeCallBackV2 appUpgradeCallBackV2 = new UpgradeResponseCallback(this, activity, listener, from);
        AppUpgradeManagerV2.checkUpgrade(request, appUpgradeCallBackV2);
    }

    /**
     * 安装弹框
     */
    final void showInstallDialog(String title, String tipText, final String apk,
                                 final ChannelPackage channelPackage, Activity activity) {
        try {
            // A finished or destroyed activity can't host the dialog, so the current foreground
            // activity is used instead.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                activity = FoundationContextHolder.getCurrentActivity();
            }
            CtripUIDialogConfig dlParam = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
            dlParam.setTitle(title);
            dlParam.setText(tipText);
            dlParam.setPrimaryBtnText("安装");
            dlParam.setMinorBtn0Text("忽略");
            dlParam.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                @Override
                public void onClick() {
                    AppUpgradeManagerV2.installApk(apk);
                    Map<String, String> map = new HashMap<>();
                    map.put("fileName", apk);
                    // The force flag is recorded as "1" or "0", and a null package counts as not
                    // forced.
                    if (channelPackage != null && channelPackage.force) {
                        map.put("forceUpgrade", "1");
                    } else {
                        map.put("forceUpgrade", "0");
                    }
                    logUpgradeEvent("install apk", map);
                }
            });
            dlParam.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                @Override
                public void onClick() {
                    if (channelPackage != null) {
                        // For a forced package, ignoring finishes the current activity. In both
                        // cases the version code is marked as ignored with the upgrade manager.
                        if (channelPackage.force && FoundationContextHolder.getCurrentActivity() != null) {
                            FoundationContextHolder.getCurrentActivity().finish();
                        }
                        AppUpgradeManagerV2.ignoreAPPVersion(channelPackage.versionCode);
                    }
                }
            });

            CtripUIDialog dialog = new CtripUIDialog(activity, dlParam);
            dialog.show();
        } catch (Exception e) {
            // Failures while building or showing the dialog are only logged, and no status reaches
            // the listener.
            LogUtil.e("AppUpgrade", "installAppDialog exception", e);
        }
    }

    final void logUpgradeEvent(String logInfo, Map<String, String> extra) {
        try {
            Map<String, String> logData = new HashMap<>();
            if (extra != null && extra.size() > 0) {
                logData.putAll(extra);
            }
            // This is put after the extra entries, so any "info" key in extra is overwritten.
            logData.put("info", logInfo);

            UBTLogUtil.logDevTrace("tds_app_upgrade", logData);
        } catch (Exception e) {
            LogUtil.e("AppUpgrade", "ubtLog exception", e);
        }
    }

    final void notifyUpgradeResult(UpgradeResultListener listener, int resultCode, String resultInfo) {
        // Callers may pass no listener, and then results are dropped.
        if (listener == null) {
            return;
        }
        listener.onHandle(resultCode, resultInfo);
    }
}
