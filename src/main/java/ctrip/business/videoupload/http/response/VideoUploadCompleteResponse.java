package ctrip.business.videoupload.http.response;

/**
 * The uploaded video as the server describes it once all its blocks are in.
 */
public class VideoUploadCompleteResponse {
    public String file_name;
    public String url;
    public long size;
    public Video video;
    public Audio audio;

    public static class Video {
        public long duration;
        public int width;
        public int height;
        public long bitrate;
    }

    public static class Audio {
        public long duration;
        public long bitrate;
    }
}
