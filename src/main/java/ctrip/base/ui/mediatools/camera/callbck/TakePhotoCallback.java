package ctrip.base.ui.mediatools.camera.callbck;

import ctrip.base.ui.mediatools.camera.TakePhotoCallbackInfo;

/**
 * Hears the photo the camera took.
 */
public interface TakePhotoCallback {
    void onTakePictureResult(TakePhotoCallbackInfo photoCallbackInfo);
}
