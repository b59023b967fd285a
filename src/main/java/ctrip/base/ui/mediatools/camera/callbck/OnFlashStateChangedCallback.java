package ctrip.base.ui.mediatools.camera.callbck;

import ctrip.base.ui.mediatools.camera.CameraFlashMode;

/**
 * Hears the flash's new mode.
 */
public interface OnFlashStateChangedCallback {
    void onFlashStateChanged(CameraFlashMode cameraFlashMode);
}
