/*
 * Saves, looks up by key or by file type, and deletes the stored state of download calls.
 */
package ctrip.business.filedownloader;

import java.util.List;

/**
 * 下载记录（断点信息）的存取
 */
interface DownloadRecordProvider {
    CallSnapshot getCallByKey(String key);

    List<CallSnapshot> getCallByType(String type);

    void removeCall(String key);

    void saveCall(CallSnapshot snapshot);
}
