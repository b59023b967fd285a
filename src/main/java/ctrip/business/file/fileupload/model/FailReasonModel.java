package ctrip.business.file.fileupload.model;

/**
 * Why a file upload failed: HTTP status, the upload service's code and its message.
 */
public class FailReasonModel {
    public int httpCode;
    public int apolloCode;
    public String messageDetail;

    public FailReasonModel(int httpCode, int apolloCode, String messageDetail) {
        this.httpCode = httpCode;
        this.apolloCode = apolloCode;
        this.messageDetail = messageDetail;
    }
}
