/*
 * Names the upload by upload_id and sends the query to the host that upload was created on.
 */
package ctrip.business.videoupload.http.request;

import com.alibaba.fastjson.annotation.JSONField;

import ctrip.android.http.BaseHTTPRequest;

/**
 * Asks the upload host which parts of an upload it holds.
 */
public class BlockUploadStatusListRequestV3 extends BaseHTTPRequest {
    /**
     * Only builds the URL; it is kept out of the JSON body, which carries upload_id alone.
     */
    @JSONField(serialize = false)
    private final String host;
    public String upload_id;

    public BlockUploadStatusListRequestV3(String host, String uploadId) {
        this.host = host;
        this.upload_id = uploadId;
    }

    @Override
    public String getUrl() {
        return "https://" + host + "/video/v3/api/multipart/parts";
    }
}
