/*
 * Confirm-button handler that starts downloading the upgrade APK from the package URL. It hands
 * progress to a DownloadCallback, which reads this listener's package and activity back.
 */
package app.upgrade;

import android.view.View;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.service.appupgrade.AppUpgradeManagerV2;
import ctrip.android.service.appupgrade.ChannelPackage;

class DownloadClickListener implements View.OnClickListener {
  final UpgradeResponseCallback callback;
  final ChannelPackage channelPackage;
  final UpgradeDialog dialog;
  final String packageUrl;

  DownloadClickListener(UpgradeResponseCallback callback, ChannelPackage channelPackage, UpgradeDialog dialog, String packageUrl) {
    this.callback = callback;
    this.channelPackage = channelPackage;
    this.dialog = dialog;
    this.packageUrl = packageUrl;
  }

  @Override
  public void onClick(View v) {
    CommonUtil.showToast("开始下载...");
    // A forced upgrade keeps the dialog open and sends no begin status. Otherwise the listener
    // gets RESULT_APK_DOWNLOAD_BEGIN and the dialog closes. channelPackage must not be null here.
    if (!channelPackage.force) {
      callback.helper.notifyUpgradeResult(callback.listener, UpgradeResultListener.RESULT_APK_DOWNLOAD_BEGIN, "apk download begin");
      dialog.dismiss();
    }
    callback.helper.logUpgradeEvent("begin download apk", null);
    // Download progress and completion arrive in DownloadCallback, which reads the package and
    // activity back from this listener.
    AppUpgradeManagerV2.downloadAPK(packageUrl, channelPackage.versionCode, new DownloadCallback(this));
  }
}
