// Stand-in for the platform foundation's file-download listener (the platform's library, not rebuilt).
package ctrip.foundation.filedownloader;

import java.util.Map;

public interface DownloadProgressListener {
    void onDownloadSize(int size, int total);

    void onDownLoadFail();

    void onDownloadFinish(String downloadPath);

    void onSetUbtData(String s, Map<String, String> map);
}
