package app.videoupload.model;

import java.util.List;

import ctrip.business.videoupload.http.response.VideoUploadCompleteResponse;

/**
 * Which blocks of an upload the server holds, and, once complete, the uploaded video.
 */
public class VideoUploadBlockStatusResponse {
    public long totalSize;
    public long partSize;
    public List<Integer> parts;
    public boolean complete;
    public VideoUploadCompleteResponse completeInfo;
}
