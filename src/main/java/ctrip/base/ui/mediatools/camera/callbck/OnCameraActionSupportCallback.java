package ctrip.base.ui.mediatools.camera.callbck;

import ctrip.base.ui.mediatools.camera.CameraActionSupportModel;

/**
 * Hears what the opened camera can do.
 */
public interface OnCameraActionSupportCallback {
    void onCameraActionSupportResult(CameraActionSupportModel cameraActionSupportModel);
}
