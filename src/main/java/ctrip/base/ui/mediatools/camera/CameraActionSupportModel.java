package ctrip.base.ui.mediatools.camera;

/**
 * What the opened camera can do: whether the device has a front camera, and whether it has a
 * flash.
 */
public class CameraActionSupportModel {
    public boolean hasFrontCamera;
    public boolean hasPortrait;

    public CameraActionSupportModel(boolean hasFrontCamera, boolean hasPortrait) {
        this.hasFrontCamera = hasFrontCamera;
        this.hasPortrait = hasPortrait;
    }
}
