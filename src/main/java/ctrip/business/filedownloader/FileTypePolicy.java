/*
 * Subclasses decide where a key's file is saved and may act on same-type records before a
 * download; the type name falls back to "default".
 */
package ctrip.business.filedownloader;

import java.util.List;

/**
 * 一类下载文件的规则：类型名、按 key 生成文件路径，以及下载前对同类型旧记录的处理
 */
public abstract class FileTypePolicy {

    public String getType() {
        return "default";
    }

    public abstract String generateFilePath(String key);

    /**
     * list 为同类型的其他下载记录，默认保留
     */
    public void dealPreDownload(List<CallSnapshot> list, FileDownloader downloader) {
    }
}
