/*
 * Reply to the parts request: the sizes the upload was split by, which parts arrived, whether it
 * finished, and then the finished file's info.
 */
package ctrip.business.videoupload.http.response;

import java.util.List;

public class GetBlockUploadStatusResponseV3 extends UploadBaseHttpResponseV3 {
    public GetBlockUploadStatusContent content;

    @Override
    public Object getContent() {
        return content;
    }

    public static class GetBlockUploadStatusContent {
        public long total_size;
        public long part_size;
        /** The 1-based numbers of the parts the server holds. */
        public List<Integer> parts;
        public boolean complete;
        public VideoUploadCompleteResponseV3.VideoUploadCompleteContent info;
    }
}
