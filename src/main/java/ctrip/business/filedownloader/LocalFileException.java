/*
 * Marks download failures from local file work, with a type chosen by the caller.
 */
package ctrip.business.filedownloader;

/**
 * 本地文件读写过程中的异常
 */
public class LocalFileException extends DownloadException {

    public LocalFileException(int type, String message) {
        super(type, message);
    }
}
