/*
 * Closes the multipart upload named by upload_id, sending file_name with it, at the host that
 * upload was created on.
 */
package ctrip.business.videoupload.http.request;

import com.alibaba.fastjson.annotation.JSONField;

import ctrip.android.http.BaseHTTPRequest;

/**
 * Tells the upload host that every part of an upload is in.
 */
public class UploadCompleteRequestV3 extends BaseHTTPRequest {
    /**
     * Used only for the URL and kept out of the serialized body.
     */
    @JSONField(serialize = false)
    private final String host;
    public String upload_id;
    public String file_name;

    public UploadCompleteRequestV3(String host, String uploadId, String fileName) {
        this.host = host;
        this.upload_id = uploadId;
        this.file_name = fileName;
    }

    @Override
    public String getUrl() {
        return "https://" + host + "/video/v3/api/multipart/complete";
    }
}
