/*
 * File message body with names, a local path, a remote url, a size and ext. It has no factory, so
 * senders fill it through setters. IMChatManager sends this kind through the media upload path.
 */
package ctrip.android.imlib.sdk.model;

/**
 * A file: the local path while it uploads, then the url.
 */
public class IMFileMessage extends IMMessageContent {
    private String fileName;
    private String fileTitle;
    private String filePath;
    private String fileUrl;
    /**
     * A long, so sizes beyond 2 GB fit; it is 0 until set.
     */
    private long fileSize;
    private String ext;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
