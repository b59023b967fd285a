package ctrip.business.plugin.model;

/**
 * One uploaded image as a page's callback receives it.
 */
public class CallbackImageUploadResultItem {
    public boolean success;
    public String remoteUrl;
    public String localPath;
    public String uploadedFileName;
    public boolean isCompressed;
}
