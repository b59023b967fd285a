package ctrip.base.ui.mediatools.camera.callbck;

import ctrip.base.ui.mediatools.camera.CameraFacing;

/**
 * Hears which camera is now in use.
 */
public interface OnCameraPositionChangedCallback {
    void onCameraPositionChanged(CameraFacing cameraFacing);
}
