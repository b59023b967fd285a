/*
 * Reply to the complete request; its content reuses the Video and Audio types of
 * VideoUploadCompleteResponse but names the address preview_url instead of url.
 */
package ctrip.business.videoupload.http.response;

public class VideoUploadCompleteResponseV3 extends UploadBaseHttpResponseV3 {
    public VideoUploadCompleteContent Content;

    @Override
    public Object getContent() {
        return Content;
    }

    public static class VideoUploadCompleteContent {
        public String file_name;
        public String preview_url;
        public long size;
        public VideoUploadCompleteResponse.Video video;
        public VideoUploadCompleteResponse.Audio audio;
    }
}
