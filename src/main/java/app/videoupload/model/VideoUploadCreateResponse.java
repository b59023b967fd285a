package app.videoupload.model;

/**
 * A new upload on the server: its id and the host its blocks go to.
 */
public class VideoUploadCreateResponse {
    public String uploadId;
    public String token;

    public VideoUploadCreateResponse(String uploadId, String token) {
        this.uploadId = uploadId;
        this.token = token;
    }
}
