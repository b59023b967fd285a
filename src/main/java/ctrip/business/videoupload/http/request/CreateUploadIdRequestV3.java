/*
 * Opens a multipart upload; the public fields go out as the body, and the reply names the upload
 * id and the host that later requests use.
 */
package ctrip.business.videoupload.http.request;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.BaseHTTPRequest;

/**
 * Starts a multipart video upload: the channel, the file size and the part size.
 */
public class CreateUploadIdRequestV3 extends BaseHTTPRequest {
    public String channel;
    public long file_size;
    public long part_size;

    public CreateUploadIdRequestV3(String channel, long fileSize, long partSize) {
        this.channel = channel;
        this.file_size = fileSize;
        this.part_size = partSize;
    }

    @Override
    public String getUrl() {
        String host;
        // Env.isFAT is checked before Env.isUAT, and the production host is used when neither
        // holds; the host is fixed here because no upload host exists yet.
        if (Env.isFAT()) {
            host = "http://video.upload.fws.qa.example";
        } else if (Env.isUAT()) {
            host = "http://video.upload.uat.qa.example";
        } else {
            host = "https://upload.example";
        }
        return host + "/video/v3/api/multipart/create";
    }
}
