/*
 * Lets a host give a camera view its params, register callbacks for camera switches, flash changes
 * and photos, and ask it to take a photo.
 */
package ctrip.base.ui.mediatools.camera;

import ctrip.base.ui.mediatools.camera.callbck.OnCameraPositionChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnFlashStateChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.TakePhotoCallback;

/**
 * What a host can do with a camera view.
 */
public interface ICameraOperation {
    void setOnCameraPositionChangedCallback(OnCameraPositionChangedCallback listener);

    void setOnFlashStateChangedCallback(OnFlashStateChangedCallback listener);

    void setTakePhotoCallback(TakePhotoCallback callback);

    /**
     * The photo comes back through the TakePhotoCallback set above, not as a return value.
     */
    void takePhoto();

    void setParams(CTCameraParams params);
}
