/*
 * Carries a download failure's category code together with a map of extra log fields; the
 * subclasses mark failures from the network side and from local file work.
 */
package ctrip.business.filedownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载异常，type 表示错误类别：-1 未知错误（不重试），0 MD5 校验失败，1 下载超时，3 删除文件失败，4 重命名失败，
 * 5 写文件失败，6 网络读写失败，7 响应异常，8 非 WiFi，9 文件大小异常
 */
public class DownloadException extends Exception {
    private final int type;
    private final Map<String, String> extraLog = new HashMap<>();

    public DownloadException(int type, String message) {
        super(message);
        this.type = type;
    }

    public DownloadException(int type, Throwable cause) {
        // A null cause leaves the message null instead of throwing; otherwise the cause's own
        // message is reused.
        super(cause == null ? null : cause.getMessage(), cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setExtraLog(Map<String, String> extra) {
        // Replaces rather than merges: earlier entries are cleared first, and a null map just
        // empties the log.
        extraLog.clear();
        if (extra != null) {
            extraLog.putAll(extra);
        }
    }

    public Map<String, String> getExtraLog() {
        // Returns the live map, so a caller's edits change this exception's log.
        return extraLog;
    }
}
