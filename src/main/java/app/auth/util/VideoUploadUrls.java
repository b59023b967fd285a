/*
 * Formats the HTTPS URL for uploading one multipart part; host and upload id are inserted as
 * given, without URL encoding.
 */
package app.auth.util;

public class VideoUploadUrls {
    public static String buildPartUploadUrl(String host,String uploadId, int partNum){
        return String.format("https://%1$s/video/v3/api/multipart/upload?upload_id=%2$s&part_num=%3$d",host,uploadId,partNum);
    }
}
