// Stand-in for the travel platform's upload service client: uploads a monitoring file (e.g. a
// zipped ANR trace) through the file service.
package ctrip.android.service.upload;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CTApmUploadManager {

    public static void uploadFile(String path, String contentType, CTUploadFileImageModel model, CTUploadFileImageCallback callback) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
            }
            return;
        }
        CTUploadFileManager.getInstance().uploadFile(data, contentType, model, callback);
    }
}
