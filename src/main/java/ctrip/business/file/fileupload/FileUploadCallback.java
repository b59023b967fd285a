/*
 * Declares the callback that receives the combined result model once a whole upload request is
 * done.
 */
package ctrip.business.file.fileupload;

import ctrip.business.file.fileupload.model.CTFileUploadResultModel;

public interface FileUploadCallback {
    /**
     * 上传结束时回调
     */
    void onComplete(CTFileUploadResultModel resultModel);
}
