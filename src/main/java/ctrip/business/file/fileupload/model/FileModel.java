package ctrip.business.file.fileupload.model;

/**
 * One file a page asks to upload, with the upload channel and its options.
 */
public class FileModel {
    public String filePath;
    public String channel;
    public String isPublic;
    public String scene;
    public String authorization;
    public String contentType;
}
