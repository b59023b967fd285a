// Stand-in for the travel platform's upload service client: the outcome of an upload with the
// server's answer, and the screenshot taken for it.
package ctrip.android.service.upload;

import android.graphics.Bitmap;

import org.json.JSONObject;

public interface CTUploadFileImageCallback {
    enum ResultStatus {
        SUCCESS, FAIL
    }

    void onResult(ResultStatus resultStatus, JSONObject jsonObject);

    /** The screenshot taken for the upload (null when none could be taken). */
    default void onCaptureResult(Bitmap bitmap) {
    }
}
