/*
 * Sets the contract a host app fills in for choosing images or video from the album or camera,
 * uploading them, and showing them in a viewer. Results come back through the callback arguments
 * rather than return values.
 */
package ctrip.android.imbridge.helper;

import android.app.Activity;

import ctrip.android.imbridge.callback.CTIMFileUploadCallback;
import ctrip.android.imbridge.callback.CTIMImagePickCallback;
import ctrip.android.imbridge.model.image.CTIMImageInfo;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.implus.ai.RobotMessageAPI;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.msg.MediaMessageManager;

import java.util.List;
import java.util.Map;

public abstract class CTIMImagePickHelper {
    /**
     * The maxCount and cropSize values are passed straight to the subclass, and nothing here
     * checks their range.
     */
    public abstract void pickFromAlbum(Activity activity, int maxCount, int cropSize, CTIMImagePickCallback callback);

    public abstract void pickFromCamera(Activity activity, CTIMImagePickCallback callback);

    public abstract void uploadImage(List<String> imagePaths, String businessType, CTIMFileUploadCallback callback);

    /**
     * Video upload takes the message, its media model, a robot request and a send callback, so the
     * implementation reports progress through IMSendMessageCallBack.
     */
    public abstract void uploadVideo(IMMessage imMessage, MediaMessageManager.MediaModel mediaModel,
                                     RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                     IMSendMessageCallBack imSendMessageCallBack);

    public abstract void showImages(Activity activity, List<CTIMImageInfo> list, int position, Map map);

    /**
     * By default, sending images is reported as unsupported, so only subclasses that override this
     * enable it.
     */
    public boolean supportSendImage() {
        return false;
    }

    public abstract void takeVideo(Activity activity, CTIMImagePickCallback callback);
}
