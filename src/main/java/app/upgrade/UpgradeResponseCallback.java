/*
 * Handles the upgrade check result. When the request succeeds with a channel package, it shows an
 * UpgradeDialog on a usable activity and wires cancel to DismissClickListener and confirm to
 * DownloadClickListener. It then logs that the dialog was shown, including the caller's "from"
 * tag. Every other outcome is reported to the listener through the shared helper as a status code.
 */
package app.upgrade;

import android.app.Activity;

import ctrip.android.service.appupgrade.AppUpgradeCallBackV2;
import ctrip.android.service.appupgrade.AppUpgradeManagerV2;
import ctrip.android.service.appupgrade.ChannelPackage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

class UpgradeResponseCallback implements AppUpgradeCallBackV2 {
    final AppUpgradeHelper helper;
    final Activity activity;
    final UpgradeResultListener listener;
    final String from;

    UpgradeResponseCallback(AppUpgradeHelper appUpgradeHelper, Activity activity, UpgradeResultListener listener, String from) {
        this.helper = appUpgradeHelper;
        this.activity = activity;
        this.listener = listener;
        this.from = from;
    }

    @Override
    public void doAppUpgradeCallBack(Boolean success, AppUpgradeManagerV2.AppUpgradeResponse response) {
        // There are three outcomes: a dialog for a returned package, RESULT_RESPONSE_NULL for
        // success without a package, and RESULT_REQUEST_FAIL for a failed request.
        if (success) {
            if (response != null && response.channelPackage != null) {
                final ChannelPackage data = response.channelPackage;
                String url = data.packageUrl;
                LogUtil.e("AppUpgrade", "appUpgradeResponse url is:" + url);
                try {
                    Activity toShowActivity = activity;
                    // The activity captured when the check began may have closed by the time the
                    // response arrives, so the current one is used then.
                    if (toShowActivity == null || toShowActivity.isFinishing() || activity.isDestroyed()) {
                        toShowActivity = FoundationContextHolder.getCurrentActivity();
                    }
                    UpgradeDialog dialog = new UpgradeDialog.Builder().setTitle(data.title).setVersionName(data.versionName).setContent(data.content).setForceUpgrade(data.force).build(toShowActivity);
                    // Both listeners keep this callback to reach the helper, the result listener
                    // and the activity, and they keep the dialog so they can dismiss it.
                    dialog.setCancelListener(new DismissClickListener(this, dialog))
                            .setConfirmListener(new DownloadClickListener(this, data, dialog, url));
                    dialog.show();

                    Map<String, String> map = new HashMap<>();
                    map.put("url", url);
                    map.put("version", data.versionName);
                    map.put("forceUpgrade", data.force ? "1" : "0");
                    map.put("from", from);
                    helper.logUpgradeEvent("appUpgradeDialog show", map);
                } catch (Exception e) {
                    LogUtil.e("AppUpgrade", "app upgrade dialog exception", e);
                    // Errors from building or showing the dialog become RESULT_DIALOG_EXCEPTION,
                    // with the exception message added to the text.
                    helper.notifyUpgradeResult(listener, UpgradeResultListener.RESULT_DIALOG_EXCEPTION, "app upgrade dialog exception, message:" + e.getMessage());
                }
            } else {
                helper.notifyUpgradeResult(listener, UpgradeResultListener.RESULT_RESPONSE_NULL, "getChannelPackage response is null");
            }
        } else {
            helper.notifyUpgradeResult(listener, UpgradeResultListener.RESULT_REQUEST_FAIL, "getChannelPackage request fail");
        }
    }
}
