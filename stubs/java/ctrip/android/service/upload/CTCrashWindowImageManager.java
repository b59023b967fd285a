// Stand-in for the travel platform's upload service client: the screenshot of the window that
// was on screen when the app crashed or stopped answering.
package ctrip.android.service.upload;

import android.app.Activity;

public class CTCrashWindowImageManager {

    /** A screenshot file name from an id and a tag, e.g. "anr_<uuid>.jpg". */
    public static String createFileNameWithUUID(String uuid, String tag) {
        return CTCurrentWindowImageManager.createFileNameWithUUIDAndTag(uuid, tag);
    }

    public static void uploadCrashCurrentWindowImage(Activity activity, CTUploadFileImageModel model, CTUploadFileImageCallback callback) {
        CTCurrentWindowImageManager.uploadCurrentWindowImage(activity, model, callback);
    }
}
