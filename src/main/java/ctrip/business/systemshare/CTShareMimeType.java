/*
 * Pairs twelve lower-case file suffixes, without the dot, with their MIME types, so a share
 * intent's type can be chosen from a file's extension. getAllFileType returns values(), a new
 * array on each call, which a caller can scan by suffix. A case-sensitive comparison would miss a
 * suffix such as "PDF".
 */
package ctrip.business.systemshare;

/**
 * The file types a system share can hand to another app, by file suffix.
 */
public enum CTShareMimeType {
    PDF("pdf", "application/pdf"),
    DOC("doc", "application/msword"),
    DOCX("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    XLS("xls", "application/vnd.ms-excel"),
    XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PPT("ppt", "application/vnd.ms-powerpoint"),
    PPTX("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    TXT("txt", "text/plain"),
    ZIP("zip", "application/zip"),
    JPG("jpg", "image/jpeg"),
    /**
     * jpg and jpeg both map to image/jpeg, so a lookup by MIME type matches two entries.
     */
    JPEG("jpeg", "image/jpeg"),
    PNG("png", "image/png");

    private final String suffix;
    private final String dataType;

    CTShareMimeType(String suffix, String dataType) {
        this.suffix = suffix;
        this.dataType = dataType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getDataType() {
        return dataType;
    }

    public static CTShareMimeType[] getAllFileType() {
        return values();
    }
}
