package ctrip.android.imbridge.model.file;

/**
 * The outcome of uploading one file: whether it worked and where it now lives.
 */
public class UploadResult {
    public boolean uploadResult;
    public String localFilePath;
    public String remoteFilePath;
}
