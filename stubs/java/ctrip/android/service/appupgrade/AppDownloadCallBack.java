// Stand-in for the travel platform's app-upgrade service: progress and end of a package download.
package ctrip.android.service.appupgrade;

import java.util.Map;

public interface AppDownloadCallBack {
    void onDownloadFail();

    void onDownloadFinish(String savePath);

    void onDownloadingSize(int writtenLen, int totalLen);

    void onLogUbt(String info, Map<String, String> param);
}
