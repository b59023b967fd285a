/*
 * Receives the APK download events started by DownloadClickListener. On success it asks the shared
 * helper to show the install dialog. The saved path serves as both the message text and the file
 * to install, and the package and activity captured earlier are reused.
 */
package app.upgrade;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.service.appupgrade.AppDownloadCallBack;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

class DownloadCallback implements AppDownloadCallBack {
    final DownloadClickListener clickListener;

    DownloadCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDownloadFail() {
        // A failure only shows a toast, and the result listener is not told.
        CommonUtil.showToast("app升级下载失败，请稍后重试");

    }

    @Override
    public void onDownloadFinish(String savePath) {
        clickListener.callback.helper.showInstallDialog("说明", "下载完成:" + savePath, savePath,
                clickListener.channelPackage, clickListener.callback.activity);
        LogUtil.d("AppUpgrade", "apk download succeed,  path is:" + savePath);
    }

    @Override
    public void onDownloadingSize(int writtenLen, int totalLen) {
        LogUtil.d("AppUpgrade", "apk download size is:" + writtenLen + "totalSize is:" + totalLen);
    }

    @Override
    public void onLogUbt(String info, Map<String, String> param) {

    }
}
