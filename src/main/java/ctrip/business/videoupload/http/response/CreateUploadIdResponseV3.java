/*
 * Reply to the create request: Content carries the new upload_id and the upload_host that part,
 * status and complete requests go to.
 */
package ctrip.business.videoupload.http.response;

public class CreateUploadIdResponseV3 extends UploadBaseHttpResponseV3 {
    public CreateUploadIdContent Content;

    @Override
    public Object getContent() {
        return Content;
    }

    public static class CreateUploadIdContent {
        public String upload_id;
        public String upload_host;
    }
}
