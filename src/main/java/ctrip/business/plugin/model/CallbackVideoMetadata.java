package ctrip.business.plugin.model;

public class CallbackVideoMetadata {
    public String localIdentifier;
    public long creationDate;
    public long modificationDate;
    public long fileSize;
}
