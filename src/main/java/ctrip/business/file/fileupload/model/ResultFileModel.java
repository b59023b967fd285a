package ctrip.business.file.fileupload.model;

/**
 * How one file's upload ended: 1 with the uploaded name and URL, or 0.
 */
public class ResultFileModel {
    public int success;
    public String filePath;
    public String uploadedFileName;
    public String uploadedURL;
}
