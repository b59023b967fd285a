package ctrip.business.plugin.model;

public class CallbackImageMetadata {
    public long fileSize;
    public long originalFileSize;
    public int width;
    public int height;
    public int originalWidth;
    public int originalHeight;
    public String localIdentifier;
    public long creationDate;
    public long modificationDate;
    public String originFileName;
}
