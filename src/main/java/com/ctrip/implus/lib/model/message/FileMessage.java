/*
 * File message content: a name, a title, a local path, a remote url, a size and an ext string,
 * read from and written to JSON with fastjson.
 */
package com.ctrip.implus.lib.model.message;

import com.alibaba.fastjson.JSON;

public class FileMessage extends MessageContent {
    /**
     * MessageBuilder fills fileTitle with this same name, so the two match for any message built
     * there.
     */
    private String fileName;
    private String fileTitle;
    private String filePath;
    private String fileUrl;
    /**
     * A long, so sizes above 2 GB fit; MessageBuilder stores the size the caller gives and does
     * not read it from the file.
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

    public FileMessage() {
    }

    public static MessageContent obtainMessageContent(String value) {
        return JSON.parseObject(value, FileMessage.class);
    }

    @Override
    public String serialMessageContent() {
        return JSON.toJSONString(this);
    }
}
